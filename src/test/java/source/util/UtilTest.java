/*
 * Checks that Translation replaces its labels with lines from a lang.txt only when that file's
 * first line is the marker, and that WebEncoder percent-escapes spaces and characters beyond
 * ASCII.
 */
package source.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes lang.txt into the temporary folder with the given first line, followed by "Label 1"
     * to "Label 21", one per line. It then builds a Translation from the folder's URI plus
     * "query?", so the file sits in the folder that the URL names, and calls init.
     */
    private Translation translate(String firstLine) throws Exception
    {
        FileWriter out = new FileWriter(new File(folder.getRoot(), "lang.txt"));
        out.write(firstLine + "\n");
        for (int i = 1; i <= 21; i++)
        {
            out.write("Label " + i + "\n");
        }
        out.close();
        Translation translation = new Translation(folder.getRoot().toURI() + "query?");
        translation.init();
        return translation;
    }

    @Test
    public void translationReplacesTheLabelsOnlyAfterTheMarker() throws Exception
    {
        Translation translation = translate("Q-MATIC");
        assertEquals("Label 1", translation.String1);
        assertEquals("Label 21", translation.String21);

        // With any other first line, the labels keep their built-in text, so String1 is expected
        // to stay "Select Report".
        assertEquals("Select Report", translate("other").String1);
    }

    @Test
    public void webEncoderEscapesSpacesAndNonAscii()
    {
        // é becomes the single escape %e9, but U+0410 becomes %04%10: a high byte and then a low
        // byte.
        assertEquals("a%20b%e9%04%10", WebEncoder.encode("a b\u00e9\u0410"));
        assertEquals("a%20b", WebEncoder.encode("a b", "UTF-8"));
    }
}
