/*
 * Stand-in for the file-transfer SDK's receive task: copies the files sent under a key into the
 * settings' save folder (see c.d.a.a.i).
 */
package lib.transfer.sdk.base;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiveKeyTask extends Tasks.TransferTask {

    /** Takes the key as the first part of the text that the pattern matches, or the whole text. */
    public void setKeyWithPattern(String text, Pattern pattern) {
        Matcher matcher = pattern.matcher(text);
        setKey(matcher.find() ? matcher.group() : text);
    }

    @Override
    c.d.a.a.q engine() {
        return new c.d.a.a.i(context, key, new File(settings.getSaveUri().getPath()));
    }
}
