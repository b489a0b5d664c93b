package a.a.a.a;

/**
 * Stand-in for a hidden reference of the first commit that is not decoded here. MainProcess passes
 * its field as the list of native libraries to load; no native library ships with this build, so
 * the list is empty.
 */
public final class a_2
{
	public static final String[] a = new String[0];

	private a_2()
	{
	}
}
