package brad16840.common;

/**
 * Stand-in for the main mod's Common, whose hook the patched KeyBinding calls first. It prints what it
 * was called with.
 */
public class Common
{
	/**
	 * Whether the main mod takes the key press; its caller sets it.
	 */
	public static boolean takes;

	public static boolean onKeypress(int key)
	{
		System.out.println("Common.onKeypress(" + key + ")");
		return takes;
	}
}
