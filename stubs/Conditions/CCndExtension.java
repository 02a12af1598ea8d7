/*
	Stand-in for the game engine's CCndExtension: handed to the object and never read.
*/
package Conditions;

/**
 * Empty class; only its type is used, in the condition signature.
 */
public class CCndExtension
{
}
