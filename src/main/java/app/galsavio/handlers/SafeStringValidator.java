/*
 * Singleton transform that passes a string to PictureListReader.validateSafeString and then
 * returns that same string unchanged.
 */
package app.galsavio.handlers;

public final class SafeStringValidator implements PictureListReader.Transform {
    public static final SafeStringValidator INSTANCE = new SafeStringValidator();

    private SafeStringValidator() {
    }

    @Override
    public final String transform(String t) {
        PictureListReader.validateSafeString(t);
        return (t);
    }
}
