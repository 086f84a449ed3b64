/*
 * Wires the application's object graph by hand. The constructor stores one lazy provider per
 * application-wide dependency, and most are wrapped by DoubleCheck, so the first get builds the
 * instance and later gets return that same instance. Providers are chained, so a get on one pulls
 * its inputs through the providers it was built with. ActivityComponentImpl, FragmentComponentImpl
 * and SessionComponentImpl are inner classes that read these outer providers directly and add
 * their own per-activity or per-fragment Logger and MissionDao providers. The inject methods fill
 * public fields of activities, popups and fragments from all of these.
 */
package app.di.component;

import io.reactivex.Scheduler;

import android.content.Context;
import android.content.res.Resources;

import app.analytics.AnalyticsSink;
import app.analytics.json.EventJsonBuilder;
import app.analytics.json.ResourcesBoundFactory;
import app.analytics.mission.MissionEventListener;
import app.analytics.mission.MissionEventReporter;
import app.analytics.mission.MissionFactory;
import app.capture.rx.DroneAlertListener;
import app.capture.rx.DroneAlertListenerFactory;
import app.cloud.CloudCommunicator;
import app.cloud.session.CloudRequestTimeStamps;
import app.common.log.AppPreferences;
import app.di.module.ActivityLoggerFactory;
import app.di.module.ActivityModule;
import app.di.module.AnalyticsFactory;
import app.di.module.ApplicationContextFactory;
import app.di.module.ApplicationModule;
import app.di.module.AppSettingsProvider;
import app.di.module.ClockFactory;
import app.di.module.CloudCommunicatorFactory;
import app.di.module.ConfigFactory;
import app.di.module.ConnectionFactory;
import app.di.module.CoreEventsProvider;
import app.di.module.NoOpAnalyticsChannel;
import app.di.module.DbHelperFactory;
import app.di.module.ExportFactory;
import app.di.module.FragmentLoggerFactory;
import app.di.module.FragmentMissionDaoFactory;
import app.di.module.FragmentModule;
import app.di.module.MissionAdapterProvider;
import app.di.module.MissionDaoFactory;
import app.di.module.MissionFilesManagerProvider;
import app.di.module.MissionProvider;
import app.di.module.MissionRepositoryFactory;
import app.di.module.MissionServiceFactory;
import app.di.module.MissionSyncFactory;
import app.di.module.ObjectProvider;
import app.di.module.P4dReaderWriterFactoryProvider;
import app.di.module.ProjectUtilsProvider;
import app.di.module.ResourcesProvider;
import app.di.module.SchedulerProviderFactory;
import app.di.module.SessionIdHolder;
import app.di.module.SessionProvider;
import app.drone.audio.AudioStreamId;
import app.drone.audio.AudioTrackFactory;
import app.drone.audio.ContextHolder;
import app.drone.audio.DroneAudioPlayer;
import app.drone.audio.DroneSoundController;
import app.drone.audio.LoudnessCurve;
import app.drone.audio.LoudnessCurveHolder;
import app.drone.audio.LoudnessDefaults;
import app.drone.audio.SoundEffectFactory;
import app.drone.type.ProjectManager;
import app.gdpr.consent.GdprConsentFragment;
import app.flight.expert.ProductExpertRegistry;
import app.log.LogPipeline;
import app.mission.control.MissionHost;
import app.mission.control.MissionPresenter;
import app.mission.control.MissionPresenterFactory;
import app.mission.presenter.SessionManager;
import app.offline.OfflineMapManager;
import app.plugin.PluginClient;
import app.privacy.settings.PrivacySettingsRepository;
import app.privacy.settings.PrivacySettingsRepositoryFactory;
import app.privacy.settings.PrivacySettingsSource;
import app.tiles.TileProviderStore;
import app.tiles.TileProviderStoreFactory;
import app.video.navigation.NavigationVideoFragment;
import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.P4dReaderWriterFactory;
import com.synetec.pix4dmapper.frontend.TutorialsActivity;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.frontend.projectmanager.PictureViewerActivity;
import com.synetec.pix4dmapper.frontend.projectmanager.ProjectDetailsActivity;
import com.synetec.pix4dmapper.frontend.projectmanager.projectlist.ProjectsListActivity;
import com.synetec.pix4dmapper.frontend.settings.about.gdpr.privacysettings.PrivacySettingsActivity;

import dagger.internal.DoubleCheck;

import events.channel.EventChannel;
import events.channel.EventChannelImpl;
import events.channel.EventPayloadsFactory;
import events.channel.EventReporter;
import events.channel.EventReporterFactory;
import events.channel.EventResultListener;
import events.channel.ReportListener;
import com.synetec.pix4dmapper.frontend.missionmanager.MissionDetailsActivity;
import com.synetec.pix4dmapper.frontend.startmission.StartMissionPopup1;
import com.synetec.pix4dmapper.frontend.startmission.StartMissionPopup2;

import javax.inject.Provider;

import org.slf4j.Logger;

public final class DaggerAppComponent implements AppComponent {
  public Provider<Context> applicationContextProvider;
  /**
   * Yields the ProductExpertRegistry built by NoOpAnalyticsChannel. Six providers below take it as
   * an input, so it is assigned near the top of the constructor.
   */
  public Provider<ProductExpertRegistry> dataStoreProvider;
  public Provider<AppPreferences> appSettingsProvider;
  public Provider<PluginClient> coreEventsProvider;
  public Provider<CloudCommunicator> cloudCommunicatorProvider;
  /**
   * Holds RxJava's io scheduler from ClockFactory, which is separate from schedulerProvider and
   * its main thread scheduler even though both have the type Provider<Scheduler>.
   */
  public Provider<Scheduler> clockProvider;
  public Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider;
  /**
   * ConnectionFactory passes the cached PrivacySettingsRepository through unchanged, so this
   * provider and privacySettingsRepositoryProvider yield the same object.
   */
  public Provider<PrivacySettingsSource> connectionProvider;
  public Provider<MissionFilesManager> missionFilesManagerProvider;
  public Provider<SessionManager> missionAdapterProvider;
  public Provider<DroneAlertListener> droneAlertListenerProvider;
  public Provider<DbHelper> dbHelperProvider;
  public Provider<EventResultListener> eventResultListenerProvider;
  public Provider<EventChannelImpl> eventChannelImplProvider;
  /**
   * MissionServiceFactory returns the EventChannelImpl it receives, so this provider and
   * eventChannelImplProvider yield the same channel.
   */
  public Provider<EventChannel> missionServiceProvider;
  public Provider<Resources> resourcesProvider;
  /**
   * Not cached, unlike most fields here, so each get reaches ResourcesBoundFactory again.
   */
  public Provider<EventJsonBuilder> eventJsonBuilderProvider;
  public Provider<EventReporter> exportUtilsProvider;
  /**
   * Yields the same object as exportUtilsProvider, viewed as a ReportListener, because
   * ExportFactory passes the reporter through.
   */
  public Provider<ReportListener> exportProvider;
  public Provider<ProjectManager> projectManagerProvider;
  /**
   * Not cached. Within this class only MissionSyncFactory reads it, and that factory is cached, so
   * through syncManagerProvider it is asked at most once.
   */
  public Provider<MissionEventReporter> syncProvider;
  public Provider<MissionEventListener> syncManagerProvider;
  public Provider<P4dReaderWriterFactory> p4dReaderWriterFactoryProvider;
  public Provider<Scheduler> schedulerProvider;
  public Provider<MissionPresenter> modelPresenterProvider;
  public Provider<MissionHost> modelPresenterProvider2;
  /**
   * Holds the application-level LogPipeline. It has nothing to do with the slf4j Logger providers
   * of the same kind of name in the inner components.
   */
  public Provider<LogPipeline> loggerProvider;
  public Provider<TileProviderStore> tileProviderStoreProvider;
  public Provider<OfflineMapManager> offlineMapManagerProvider;
  public Provider<AnalyticsSink> firebaseTrackerProvider;
  public Provider<CloudRequestTimeStamps> cloudRequestTimeStampsProvider;

  /**
   * Only builds providers: DoubleCheck defers each factory's get until first use, so no dependency
   * is created here. The assignments must stay in dependency order, because each line reads fields
   * assigned above it, and moving a line earlier would hand a null provider to its factory.
   * builder.applicationModule is copied into the factories without a check, so a null module
   * surfaces later as a NullPointerException from the first get of a shown factory. A null builder
   * fails immediately on the next line.
   */
  public DaggerAppComponent(Builder builder) {

    this.applicationContextProvider = DoubleCheck.provider(new ApplicationContextFactory(builder.applicationModule));
    this.dataStoreProvider = DoubleCheck.provider(new NoOpAnalyticsChannel(builder.applicationModule));
    this.appSettingsProvider = DoubleCheck.provider(new AppSettingsProvider(builder.applicationModule, dataStoreProvider));
    this.coreEventsProvider = DoubleCheck.provider(new CoreEventsProvider(builder.applicationModule));
    this.cloudCommunicatorProvider = DoubleCheck.provider(new CloudCommunicatorFactory(builder.applicationModule));
    this.clockProvider = DoubleCheck.provider(new ClockFactory(builder.applicationModule));
    // The repository receives the cloud communicator and the io scheduler from clockProvider.
    this.privacySettingsRepositoryProvider = DoubleCheck.provider(new PrivacySettingsRepositoryFactory(cloudCommunicatorProvider, clockProvider));
    this.connectionProvider = DoubleCheck.provider(new ConnectionFactory(builder.applicationModule, privacySettingsRepositoryProvider));
    this.missionFilesManagerProvider = DoubleCheck.provider(new MissionFilesManagerProvider(builder.applicationModule, appSettingsProvider, dataStoreProvider));
    this.missionAdapterProvider = DoubleCheck.provider(new MissionAdapterProvider(builder.applicationModule, missionFilesManagerProvider));
    this.droneAlertListenerProvider = DoubleCheck.provider(new DroneAlertListenerFactory(coreEventsProvider));
    // The helper comes from DbManager.getHelper with the application's base context. The
    // per-activity and per-fragment MissionDao providers instead build a fresh DbHelper from the
    // application context.
    this.dbHelperProvider = DoubleCheck.provider(new DbHelperFactory(builder.applicationModule));
    this.eventResultListenerProvider = DoubleCheck.provider(new MissionRepositoryFactory(builder.applicationModule));
    // The first get here pulls the cloud communicator, the database helper, the privacy settings
    // source and the EventResultLogger through their cached providers.
    this.eventChannelImplProvider = DoubleCheck.provider(new EventPayloadsFactory(cloudCommunicatorProvider, dbHelperProvider, connectionProvider, eventResultListenerProvider));
    this.missionServiceProvider = DoubleCheck.provider(new MissionServiceFactory(builder.applicationModule, eventChannelImplProvider));
    this.resourcesProvider = DoubleCheck.provider(new ResourcesProvider(builder.applicationModule));
    this.eventJsonBuilderProvider = new ResourcesBoundFactory(appSettingsProvider, resourcesProvider);
    this.exportUtilsProvider = DoubleCheck.provider(new EventReporterFactory(missionServiceProvider, eventJsonBuilderProvider));
    // Because the reporter is passed through, reportListener() on either inner component and
    // FragmentComponentImpl.getAnalytics() return one and the same object.
    this.exportProvider = DoubleCheck.provider(new ExportFactory(builder.applicationModule, exportUtilsProvider));
    this.projectManagerProvider = DoubleCheck.provider(new ProjectUtilsProvider(builder.applicationModule, appSettingsProvider, dataStoreProvider, exportProvider, missionFilesManagerProvider));
    this.syncProvider = new MissionFactory(appSettingsProvider, dataStoreProvider, projectManagerProvider, exportUtilsProvider);
    // The first MissionEventReporter that syncProvider produces becomes the single listener that
    // every later get returns.
    this.syncManagerProvider = DoubleCheck.provider(new MissionSyncFactory(builder.applicationModule, syncProvider));
    this.p4dReaderWriterFactoryProvider = DoubleCheck.provider(new P4dReaderWriterFactoryProvider(builder.applicationModule, dataStoreProvider, missionFilesManagerProvider, projectManagerProvider));
    this.schedulerProvider = DoubleCheck.provider(new SchedulerProviderFactory(builder.applicationModule));
    // Receives thirteen providers in a fixed order. clockProvider carries the io scheduler and
    // schedulerProvider carries the main thread scheduler, so swapping these two would still
    // compile but would give each scheduler to the other's parameter.
    this.modelPresenterProvider = DoubleCheck.provider(new MissionPresenterFactory(applicationContextProvider, appSettingsProvider, dataStoreProvider, coreEventsProvider, connectionProvider, missionAdapterProvider, droneAlertListenerProvider, missionFilesManagerProvider, projectManagerProvider, syncManagerProvider, p4dReaderWriterFactoryProvider, clockProvider, schedulerProvider));
    // Popups, activities, fragments and audio sessions read this MissionHost. Only
    // FragmentComponentImpl.getMissionRepository reaches the MissionPresenter itself.
    this.modelPresenterProvider2 = DoubleCheck.provider(new MissionProvider(builder.applicationModule, modelPresenterProvider));
    this.loggerProvider = DoubleCheck.provider(new ObjectProvider(builder.applicationModule));
    this.tileProviderStoreProvider = DoubleCheck.provider(new TileProviderStoreFactory(appSettingsProvider));
    this.offlineMapManagerProvider = DoubleCheck.provider(new SessionProvider(builder.applicationModule, appSettingsProvider, missionFilesManagerProvider, projectManagerProvider));
    // The first get also resolves the application context, because FirebaseAnalytics.getInstance
    // needs it.
    this.firebaseTrackerProvider = DoubleCheck.provider(new AnalyticsFactory(builder.applicationModule, applicationContextProvider));
    this.cloudRequestTimeStampsProvider = DoubleCheck.provider(new ConfigFactory(builder.applicationModule));

  }

  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // Each call returns a new activity component with its own Logger and MissionDao caches, while
    // the application-wide providers stay shared. A null module throws NullPointerException.
    return new ActivityComponentImpl(activityModule);
  }

  @Override
  public SessionComponent newAudioComponent(SessionIdHolder sessionIdHolder) {
    // Each call builds a new session component around the given id, and a null holder throws
    // NullPointerException.
    return new SessionComponentImpl(sessionIdHolder);
  }

  @Override
  public void inject(StartMissionPopup1 popup) {
    // Both providers are cached, so every popup receives the same MissionHost and the same
    // AppPreferences.
    popup.connectionManager = modelPresenterProvider2.get();
    popup.droneManager = appSettingsProvider.get();
  }

  @Override
  public void inject(StartMissionPopup2 popup) {
    // Only connectionManager is filled for this popup type.
    popup.connectionManager = modelPresenterProvider2.get();
  }

  /**
   * Carries the ApplicationModule into the component constructor. applicationModule must be set
   * before the builder is passed, because the constructor does not check it.
   */
  public static final class Builder {
    public ApplicationModule applicationModule;

    public Builder() {
    }
  }

  /**
   * Being an inner class, it builds its audio objects from the enclosing component's cached
   * providers plus the session id it holds.
   */
  public final class SessionComponentImpl implements SessionComponent {
    public final SessionIdHolder sessionModule;

    private SessionComponentImpl(SessionIdHolder sessionIdHolder) {
      // Rejecting null here makes the failure happen when the component is created rather than
      // later inside createSession.
      if (sessionIdHolder == null) {
        throw new NullPointerException();
      }
      this.sessionModule = sessionIdHolder;
    }

    /**
     * Builds a new DroneSoundController and a new DroneAudioPlayer on every call. Only the pieces
     * that come from cached providers are shared between calls: the plugin client, mission host,
     * alert listener, preferences and application context. For example, two calls with session id
     * 7 give two controllers, each with its own AudioStreamId objects built from 7, but both hold
     * the same MissionHost.
     */
    public DroneSoundController createSession() {
      PluginClient coreEvents = coreEventsProvider.get();
      MissionHost mission = modelPresenterProvider2.get();
      DroneAlertListener fileReader = droneAlertListenerProvider.get();
      // The controller's stream id. A second AudioStreamId built from the same session id goes to
      // the player, so both carry the same id value.
      AudioStreamId streamId = new AudioStreamId(sessionModule.sessionId);
      Preconditions.checkNotNull(streamId, "Cannot return null from a non-@Nullable @Provides method");
      // Sound effects receive the shared preferences and a ContextHolder that wraps the
      // application context.
      SoundEffectFactory soundEffectFactory = new SoundEffectFactory(appSettingsProvider.get(),
          new ContextHolder(applicationContextProvider.get()));

      AppPreferences playerSettings = appSettingsProvider.get();
      PluginClient playerCoreEvents = coreEventsProvider.get();
      MissionHost playerMission = modelPresenterProvider2.get();
      AudioStreamId playerStreamId = new AudioStreamId(sessionModule.sessionId);
      Preconditions.checkNotNull(playerStreamId, "Cannot return null from a non-@Nullable @Provides method");
      // The player gets a new AudioTrackFactory and a new loudness chain built from
      // LoudnessDefaults on each session. Its preferences, plugin client and mission host are the
      // same cached instances the controller receives.
      DroneAudioPlayer player = new DroneAudioPlayer(
          playerSettings,
          playerCoreEvents,
          playerMission,
          playerStreamId,
          new AudioTrackFactory(),
          new LoudnessCurveHolder(new LoudnessCurve(new LoudnessDefaults())));

      return new DroneSoundController(coreEvents,
          mission,
          fileReader,
          streamId,
          soundEffectFactory,
          player);
    }
  }

  /**
   * The per-activity scope. Application-wide services come from the outer providers, while the
   * Logger and MissionDao are cached per instance. Two activities therefore get two loggers and
   * two DAOs, and repeated gets within one activity return the same ones.
   */
  public final class ActivityComponentImpl implements ActivityComponent {
    public final ActivityModule activityModule;

    public Provider<Logger> loggerProvider1;
    public Provider<MissionDao> missionDaoProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException();
      }
      this.activityModule = activityModule;
      // The logger takes the activity's local class name, resolved on the first get.
      this.loggerProvider1 = DoubleCheck.provider(new ActivityLoggerFactory(activityModule));
      // MissionDaoFactory builds a new DbHelper from the application context, and DoubleCheck
      // keeps the first DAO for this activity component.
      this.missionDaoProvider = DoubleCheck.provider(new MissionDaoFactory(this.activityModule, applicationContextProvider));
    }

    @Override
    public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
      // Each call creates a new fragment scope nested in this activity component.
      return new FragmentComponentImpl(fragmentModule);
    }

    @Override
    public PrivacySettingsRepository privacySettingsManager() {
      // Returns the same repository that connectionProvider yields and that
      // inject(PrivacySettingsActivity) assigns.
      return privacySettingsRepositoryProvider.get();
    }

    @Override
    public CloudCommunicator cloudCommunicator() {
      return cloudCommunicatorProvider.get();
    }

    @Override
    public AnalyticsSink analyticsChannel() {
      return firebaseTrackerProvider.get();
    }

    @Override
    public CloudRequestTimeStamps clock() {
      return cloudRequestTimeStampsProvider.get();
    }

    @Override
    public ReportListener reportListener() {
      // Returns the same object as FragmentComponentImpl.getAnalytics, because ExportFactory
      // passes the cached EventReporter through.
      return exportProvider.get();
    }

    @Override
    public AppPreferences preferences() {
      return appSettingsProvider.get();
    }

    @Override
    public void inject(PrivacySettingsActivity activity) {
      activity.gdprManager = privacySettingsRepositoryProvider.get();
    }

    @Override
    public void inject(WelcomeScreenActivity activity) {
      // Fills eight fields. Only log comes from this activity component's own provider; the other
      // seven are application-wide instances shared with every other activity.
      activity.authenticationManager = cloudCommunicatorProvider.get();
      activity.tracker = exportProvider.get();
      activity.droneManager = appSettingsProvider.get();
      activity.capabilityRegistry = dataStoreProvider.get();
      activity.log = loggerProvider1.get();
      activity.messageBus = coreEventsProvider.get();
      activity.missionStateManager = missionAdapterProvider.get();
      activity.userSession = privacySettingsRepositoryProvider.get();
    }

    @Override
    public void inject(TutorialsActivity activity) {
      activity.helpTracker = exportProvider.get();
    }

    @Override
    public void inject(PictureViewerActivity activity) {
      activity.missionFilesManager = missionFilesManagerProvider.get();
    }

    @Override
    public void inject(MissionDetailsActivity activity) {
      activity.preferences = appSettingsProvider.get();
      activity.expertRegistry = dataStoreProvider.get();
      activity.projectManager = projectManagerProvider.get();
      activity.missionHost = modelPresenterProvider2.get();
      activity.sessionManager = missionAdapterProvider.get();
      activity.missionFilesManager = missionFilesManagerProvider.get();
    }

    /**
     * This method is not declared on ActivityComponent, so a caller needs the
     * ActivityComponentImpl type. projectStorage and syncStateManager both receive the same cached
     * ProjectManager, and missionDao is this activity's own DAO.
     */
    public void inject(ProjectDetailsActivity activity) {
      activity.preferences = appSettingsProvider.get();
      activity.droneCapabilities = dataStoreProvider.get();
      activity.pluginClient = coreEventsProvider.get();
      activity.missionFilesManager = missionFilesManagerProvider.get();
      activity.projectStorage = projectManagerProvider.get();
      activity.projectStatusTracker = offlineMapManagerProvider.get();
      activity.missionDao = missionDaoProvider.get();
      activity.syncStateManager = projectManagerProvider.get();
    }

    /**
     * This method is also outside the interface. projectStorage receives the ReportListener from
     * exportProvider, and missionDao is the per-activity DAO.
     */
    public void inject(ProjectsListActivity activity) {
      activity.projectFileFactory = projectManagerProvider.get();
      activity.projectStorage = exportProvider.get();
      activity.workspaceProvider = appSettingsProvider.get();
      activity.missionDao = missionDaoProvider.get();
    }

    /**
     * The per-fragment scope nested in an activity component. Its missionDaoProvider and
     * loggerProvider shadow the same-named fields of the enclosing classes, and every other
     * dependency comes from the application-wide providers.
     */
    public final class FragmentComponentImpl implements FragmentComponent {
      public final FragmentModule fragmentModule;

      public Provider<MissionDao> missionDaoProvider;
      public Provider<Logger> loggerProvider;

      private FragmentComponentImpl(FragmentModule fragmentModule) {
        if (fragmentModule == null) {
          throw new NullPointerException();
        }
        this.fragmentModule = fragmentModule;
        // The explicit DaggerAppComponent.this only selects the outer context provider. Each
        // fragment component builds its own DbHelper and DAO on first use.
        this.missionDaoProvider = DoubleCheck.provider(new FragmentMissionDaoFactory(fragmentModule, DaggerAppComponent.this.applicationContextProvider));
        // The logger is named after the fragment's runtime class.
        this.loggerProvider = DoubleCheck.provider(new FragmentLoggerFactory(this.fragmentModule));
      }

      @Override
      public AppPreferences preferences() {
        return appSettingsProvider.get();
      }

      @Override
      public CloudCommunicator cloudCommunicator() {
        return cloudCommunicatorProvider.get();
      }

      @Override
      public AnalyticsSink analyticsSink() {
        return firebaseTrackerProvider.get();
      }

      @Override
      public ReportListener reportListener() {
        return exportProvider.get();
      }

      /**
       * The getters from here on are not declared on FragmentComponent, so a caller needs the
       * FragmentComponentImpl type. This one returns the application context, not the fragment's
       * or the activity's context.
       */
      public Context getContext() {
        return applicationContextProvider.get();
      }

      public CloudCommunicator getCloudService() {
        return cloudCommunicatorProvider.get();
      }

      public EventReporter getAnalytics() {
        // Returns the same object as reportListener(), seen as an EventReporter.
        return exportUtilsProvider.get();
      }

      public MissionPresenter getMissionRepository() {
        // Returns the presenter itself, whereas the inject methods hand out the MissionHost built
        // from it.
        return modelPresenterProvider.get();
      }

      public PluginClient getMessageBus() {
        return coreEventsProvider.get();
      }

      public MissionFilesManager getMissionFilesManager() {
        return missionFilesManagerProvider.get();
      }

      public ProjectManager getProjectStorage() {
        return projectManagerProvider.get();
      }

      public P4dReaderWriterFactory getP4dFactory() {
        return p4dReaderWriterFactoryProvider.get();
      }

      public SessionManager getTaskRunner() {
        return missionAdapterProvider.get();
      }

      /**
       * Returns the same AppPreferences instance as preferences().
       */
      public AppPreferences getDroneProvider() {
        return appSettingsProvider.get();
      }

      public ProductExpertRegistry getCapabilityChecker() {
        return dataStoreProvider.get();
      }

      /**
       * Returns the fragment's own DAO, because this scope's missionDaoProvider shadows the
       * activity component's field.
       */
      public MissionDao getMissionDao() {
        return missionDaoProvider.get();
      }

      /**
       * Returns the fragment's slf4j Logger, not the application-level LogPipeline behind the
       * outer field with the same name.
       */
      public Logger getLogger() {
        return loggerProvider.get();
      }

      @Override
      public void inject(GdprConsentFragment fragment) {
        fragment.gdprManager = privacySettingsRepositoryProvider.get();
      }

      /**
       * This method is not on FragmentComponent. All three fields receive application-wide cached
       * instances.
       */
      public void inject(NavigationVideoFragment fragment) {
        fragment.droneConfig = appSettingsProvider.get();
        fragment.capabilityChecker = dataStoreProvider.get();
        fragment.pluginManagerHolder = modelPresenterProvider2.get();
      }

      /** The activity component this one is nested in (the mission fragments fill their fields through it). */
      public final ActivityComponentImpl activityComponent = ActivityComponentImpl.this;
    }

    /**
     * Lets a holder of an activity component reach the application component it belongs to.
     */
    public final DaggerAppComponent appComponent = DaggerAppComponent.this;
  }

  /* The providers under the names the mission fragments read them by. */
  public final Provider<MissionHost> missionHostProvider = () -> modelPresenterProvider2.get();
  /**
   * Each lambda calls get on its backing field only when invoked. It therefore sees the value the
   * constructor assigned even though field initializers run before the constructor body, and it
   * returns the same cached instance as the backing provider.
   */
  public final Provider<PluginClient> pluginClientProvider = () -> coreEventsProvider.get();
  public final Provider<AppPreferences> appPreferencesProvider = () -> appSettingsProvider.get();
  public final Provider<ProductExpertRegistry> productExpertRegistryProvider = () -> dataStoreProvider.get();
  public final Provider<SessionManager> sessionManagerProvider = () -> missionAdapterProvider.get();
  public final Provider<OfflineMapManager> injectedDependencyProvider = () -> offlineMapManagerProvider.get();
}
