package decoding;

/**
 * Stand-in: the app hides its own strings (place ids) under a key; no working decoder is written
 * here, so decode hands its text back unchanged and the bundled data holds plain values.
 */
public class TextDecoder {

    public TextDecoder(String key) {
    }

    public String decode(String text) {
        return text;
    }
}
