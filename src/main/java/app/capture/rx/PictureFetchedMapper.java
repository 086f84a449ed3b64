package app.capture.rx;

import com.synetec.libplugins.protocol.message.response.MissionPicturesFetchedMessage;
import com.synetec.libplugins.protocol.message.response.PictureFetchedMessage;

import f0.a.a.c.d.a;
import f0.a.a.c.d.c;

import io.reactivex.functions.Function;

/**
 * Unwraps the combined pair into its picture half; the cast assumes every value is the pair type
 * built by the combineLatest in the downloader.
 */
public final class PictureFetchedMapper implements Function<c<MissionPicturesFetchedMessage, PictureFetchedMessage>, PictureFetchedMessage> {
    public static final PictureFetchedMapper INSTANCE = new PictureFetchedMapper();

    @Override
    public final PictureFetchedMessage apply(c<MissionPicturesFetchedMessage, PictureFetchedMessage> value) {
        // Field c holds the second element of the pair, the picture message.
        return ((a<MissionPicturesFetchedMessage, PictureFetchedMessage>) value).c;
    }

    private PictureFetchedMapper() {}
}
