/*
 * Singleton transform that passes a string to PictureListReader.validateAlphaString and then
 * returns that same string unchanged.
 */
package app.galsavio.handlers;

public final class AlphaStringValidator implements PictureListReader.Transform {

    public static final AlphaStringValidator INSTANCE = new AlphaStringValidator();

    private AlphaStringValidator() {
    }

    @Override
    public final String transform(String t) {
        PictureListReader.validateAlphaString(t);
        return (t);
    }
}
