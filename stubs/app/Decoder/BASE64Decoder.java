package Decoder;

import java.io.IOException;

/**
 * Stand-in for the old Decoder.BASE64Decoder: hands on to java.util.Base64.
 */
public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
