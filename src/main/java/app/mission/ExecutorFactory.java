/*
 * Builds MissionMediaSync objects from a MediaStoreSource, an EventPoster, a
 * PictureIdentifierProvider and two Schedulers. The constructor only records the providers, and
 * get() asks each one for a value when a new instance is needed.
 */
package app.mission;

import javax.inject.Provider;

public final class ExecutorFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.MediaStoreSource> mediaStoreSourceProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<app.missions.pictures.PictureIdentifierProvider> pictureIdentifierProvider;
    /**
     * The io and main scheduler providers have the same type, so nothing but argument position
     * separates them.
     */
    public final Provider<io.reactivex.Scheduler> ioSchedulerProvider;
    public final Provider<io.reactivex.Scheduler> mainSchedulerProvider;

    public ExecutorFactory(Provider<app.device.monitor.MediaStoreSource> mediaStoreSourceProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<app.missions.pictures.PictureIdentifierProvider> pictureIdentifierProvider, Provider<io.reactivex.Scheduler> ioSchedulerProvider, Provider<io.reactivex.Scheduler> mainSchedulerProvider) {
        this.mediaStoreSourceProvider = mediaStoreSourceProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.pictureIdentifierProvider = pictureIdentifierProvider;
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
    }

    @Override
    public Object get() {
        // Returns a new MissionMediaSync on every call, with the io scheduler placed fourth and
        // the main scheduler fifth.
        return new MissionMediaSync(mediaStoreSourceProvider.get(), eventPosterProvider.get(), pictureIdentifierProvider.get(), ioSchedulerProvider.get(), mainSchedulerProvider.get());
    }
}
