/*
	Stand-in for the game engine's CActExtension: handed to the object and never read.
*/
package Actions;

/**
 * Empty class; only its type is used, in the action signature.
 */
public class CActExtension
{
}
