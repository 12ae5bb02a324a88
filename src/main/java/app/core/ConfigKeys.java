/*
 * Holds hex-character ciphertext strings that KeyProvider decrypts with MASTER_KEY to build key
 * prefixes and suffixes.
 */
package app.core;

public class ConfigKeys {
    /**
     * Every AesDecryptor.decrypt call in KeyProvider passes this as the first argument, so
     * changing it changes every derived key.
     */
    public static final String MASTER_KEY = "MASTER_KEY_PLACEHOLDER";
    public static final String KEY_A = "E2B0A46287D348DAECBAEF6E2266FD63";
    public static final String KEY_B = "131B4E23A2E273903F85CF6F8B509577";
    /**
     * KEY_C, KEY_E, KEY_I, KEY_J and KEY_K are 64 characters long; the others are 32.
     */
    public static final String KEY_C = "2D5A5B7C0F77959C004C947EC671B590260D5E4B6AD4800383852DE747DC5BC3";
    public static final String KEY_D = "7554EE76A9B5A047E8C87EC88937BC57";
    public static final String KEY_E = "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A";
    public static final String KEY_F = "4CB369D256D279DF019E6E86E113443F";
    public static final String KEY_G = "F22F51348579C1EA7965DFDAF9F65D2F";
    public static final String KEY_H = "DEF74C81FF876398EFD462B53F810D3E";
    /**
     * KEY_I gives the default prefix, and KEY_K gives the prefix for ENV_ALPHA and ENV_BETA.
     */
    public static final String KEY_I = "D972CB64CFA05FD3DA7E815292B9DB430F4DD755FD7C30974FF8D177A8ED96A8";
    public static final String KEY_J = "9C3CCD200F2C15CE52AEDAD419B6E81333D15DF5455359487E5D2EB66A978AE9";
    public static final String KEY_K = "F481DA3F3A760851A4A882D465D6BEE63ECE7BC5A517CEC91CF8C0C8E7C88033";
    public static final String KEY_L = "A15ED0942328EA3DBB5DA3580A12C318";
    public static final String KEY_M = "B5AAF866EE4CD59FBB2A0134720D9C35";
}
