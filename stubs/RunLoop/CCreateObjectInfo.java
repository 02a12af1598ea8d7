/*
	Stand-in for the game engine's CCreateObjectInfo: handed to the object and never read.
*/
package RunLoop;

/**
 * Empty class; only its type is used, in createRunObject's signature.
 */
public class CCreateObjectInfo
{
}
