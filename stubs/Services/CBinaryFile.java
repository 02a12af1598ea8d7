/*
	Stand-in for the game engine's CBinaryFile: handed to the object and never read.
*/
package Services;

/**
 * Empty class; only its type is used, in createRunObject's signature.
 */
public class CBinaryFile
{
}
