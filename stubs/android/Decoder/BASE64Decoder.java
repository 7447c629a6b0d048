// Small stand-in for the Decoder.BASE64Decoder class of the "BASE64Decoder" jar, written for this project.
// Hands the work to android.util.Base64 (java.util.Base64 needs API 26; the app runs from API 19).
package Decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {

    /** Decodes Base64 text that may be broken into lines, as PEM key bodies are. */
    public byte[] decodeBuffer(String encoded) throws IOException {
        try {
            return Base64.decode(encoded.replaceAll("\\s", ""), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
