/*
 * Tests the expansion-file helper's open, read, seek and close against a file written where the
 * helper looks for it, and shows that its download stops at a refused licence check. The process
 * is started by launching the Application class as the activity.
 */
package com.garlatec;

import android.os.Environment;

import com.garlatec.cobalt.googleplay.Application;

import engine.Engine;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VuExpansionFileHelperTest {
    private final Application activity = Host.launch(Application.class, null).get();
    private final VuExpansionFileHelper obb = VuExpansionFileHelper.getInstance();

    @Test
    public void anObbAtTheBuiltPathOpensReadsAndSeeks() throws Exception {
        // No file exists yet, so opening fails.
        assertFalse(obb.openFile());
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.garlatec.cobalt.googleplay/main.276.com.garlatec.cobalt.googleplay.obb");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));

        assertTrue(obb.openFile());
        // A second open while the file is already open returns false.
        assertFalse(obb.openFile());
        byte[] data = new byte[4];
        assertEquals(4, obb.readFile(data));
        assertEquals("0123", new String(data, StandardCharsets.US_ASCII));
        // The file has 10 bytes. After seeking to 8, a 4-byte read returns only 2 ("89"), and the
        // next read returns -1 at the end.
        assertTrue(obb.seekFile(8));
        assertEquals(2, obb.readFile(data));
        assertEquals("89", new String(data, 0, 2, StandardCharsets.US_ASCII));
        assertEquals(-1, obb.readFile(data));
        // Closing resets the state, so the same file opens again.
        obb.closeFile();
        assertTrue(obb.openFile());
    }

    @Test
    public void downloadStaysBehindTheLicenceCheckWhichRefuses() {
        // The download first asks the engine for the public key, then reports the licence failure.
        obb.startDownload();
        Host.awaitCall("VuExpansionFileHelper.onDownloadResult");
        assertEquals(List.of("VuExpansionFileHelper.getPublicKey()", "VuExpansionFileHelper.onDownloadResult(ExpansionFail_LicenseFail)"), Engine.calls());
    }
}
