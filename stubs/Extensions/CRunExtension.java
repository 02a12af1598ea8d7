/*
	Stand-in for the game engine's base class of an extension object: the header ho and the
	calls that the engine makes on the object.
*/
package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import Objects.CExtension;
import RunLoop.CCreateObjectInfo;
import Services.CBinaryFile;

/**
 * An abstract base whose only state is the public header ho. ho stays null until a caller assigns
 * it, as the tests do before creating the object. Every engine call is abstract, so all behaviour
 * comes from the subclass.
 */
public abstract class CRunExtension
{
	public CExtension ho;

	public abstract int getNumberOfConditions();
	public abstract boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version);
	public abstract void destroyRunObject(boolean bFast);
	public abstract int handleRunObject();
	public abstract void pauseRunObject();
	public abstract void continueRunObject();
	public abstract boolean condition(int num, CCndExtension cnd);
	public abstract void action(int num, CActExtension act);
	public abstract CValue expression(int num);
}
