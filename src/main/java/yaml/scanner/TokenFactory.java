/*
 * Maps a YAML chomping indicator character and a mark to a Chomping value. toToken is the public
 * entry point and delegates to createToken unchanged.
 */
package yaml.scanner;

public abstract class TokenFactory {
    // 43 is '+', 45 is '-', null means no indicator; any other character gives null
    private static final Chomping createToken(Integer ch, Integer mark) {
        // Each branch boxes the created variant before casting it to Chomping.
        return ch != null && ch == 43 ? (Chomping) Chomping.Keep.box(Chomping.Keep.create(mark)) : (ch != null && ch == 45 ? (Chomping) Chomping.Strip.box(Chomping.Strip.create(mark)) : (ch == null ? (Chomping) Chomping.Clip.box(Chomping.Clip.create(mark)) : (Chomping) null));
    }

    public static final Chomping toToken(Integer ch, Integer mark) {
        return TokenFactory.createToken(ch, mark);
    }
}
