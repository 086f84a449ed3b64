/*
 * Unchecked exception thrown when a texture cannot be generated or its bitmap is not power-of-two.
 */
package b.a.a.a.w.t0.texture;

public class GlTextureException extends RuntimeException
{
    public GlTextureException(String reason)
    {
        super(reason);
    }
}
