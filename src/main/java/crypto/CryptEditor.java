package crypto;

/**
 * Stand-in: the app hides its own strings (image URLs) under a key; no working decoder is written
 * here, so decrypt hands its text back unchanged and the bundled data holds plain values.
 */
public class CryptEditor {

    public CryptEditor(String key) {
    }

    public String decrypt(String text) {
        return text;
    }
}
