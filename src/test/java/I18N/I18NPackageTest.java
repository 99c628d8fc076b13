package I18N;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class I18NPackageTest
{
	/** One, two and three byte characters; the CR of a line stays in the next key; '$' ends. */
	@Test
	public void readsRecordsUntilEndOfFile()
	{
		// Reads the test resource from the classpath root; two records, then the end marker.
		I18NPackage inp = new I18NPackage("/utf8.txt");
		assertEquals(0, inp.readLine());
		assertEquals("0", inp.key.toString());
		assertEquals("A\u042f\u2116", inp.value.toString());
		assertEquals(0, inp.readLine());
		assertEquals("\r/p.txt", inp.key.toString());
		assertEquals("\u2014", inp.value.toString());
		assertEquals(-1, inp.readLine());
	}
}
