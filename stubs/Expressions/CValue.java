/*
	Stand-in for the game engine's value of an expression: a number.
*/
package Expressions;

/**
 * Holds one double: both the int constructor and forceDouble simply set it.
 */
public class CValue
{
	private double value;

	public CValue(int value)
	{
		this.value = value;
	}

	public void forceDouble(double value)
	{
		this.value = value;
	}

	public double getDouble()
	{
		return value;
	}
}
