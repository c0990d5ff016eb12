package Decoder;

/**
 * Stand-in for the old Decoder.BASE64Encoder: hands on to java.util.Base64.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return java.util.Base64.getMimeEncoder().encodeToString(data);
    }
}
