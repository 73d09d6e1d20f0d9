/*
 * Builds the rest of a plugin context on a background thread while the applet keeps drawing. run
 * follows a fixed order: texture cache, record items, messaging manager, plugin manager, then the
 * time code publisher and OSC server. The plugin manager must come before the publisher, because
 * the publisher feeds the root plugin's time code listener. The OSC server is created with the
 * publisher as its event listener and only then set as the messaging provider. Progress is
 * reported through volatile fields that the drawing thread polls.
 */
package welredex.visualizer.impl.context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import oscP5.OscEventListener;
import oscP5.OscP5;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.messaging.MessagingManager;
import welredex.visualizer.api.context.messaging.TimeCodeListener;
import welredex.visualizer.api.context.messaging.TimeCodePublisher;
import welredex.visualizer.api.context.recorditems.RecordItemManager;
import welredex.visualizer.api.context.textures.TextureCacheManager;
import welredex.visualizer.api.model.MsPinkyTimeCode;
import welredex.visualizer.api.plugin.configuration.PluginManager;
import welredex.visualizer.impl.context.messaging.OscMessagingManagerImpl;
import welredex.visualizer.impl.context.messaging.OscReceivingTimeCodePublisherImpl;
import welredex.visualizer.impl.context.recorditems.DefaultRecordItemManagerImpl;
import welredex.visualizer.impl.context.textures.DefaultP5TextureCacheManagerImpl;
import welredex.visualizer.impl.plugin.configuration.DefaultPluginManagerImpl;

public class ContextInitializationThread extends Thread {

	private static final Log LOG = LogFactory.getLog(ContextInitializationThread.class);

	/**
	 * Null until run assigns them. Callers should read them only after isFinished returns true.
	 */
	PluginManager pluginManager;
	PluginContext<OscP5> pluginContext;
	TimeCodePublisher timeCodePublisher;
	OscP5 oscServer;

	/**
	 * Stays null until run's first step, which is why drawLoadingAnimation checks for null.
	 */
	volatile String progressMessage = null;
	volatile boolean finished = false;
	/**
	 * True from start until run ends, whether it succeeds or fails.
	 */
	volatile boolean inProgress = false;

	public ContextInitializationThread ( final PluginContext<OscP5> pPluginContext ) {
		pluginContext = pPluginContext;
	}

	/**
	 * run() writes these fields without locking; they are volatile, so the drawing thread sees
	 * each write, and with finished written last also the managers assigned before it.
	 */
	public synchronized String getProgressMessage () {
		return this.progressMessage;
	}

	public synchronized boolean isFinished () {
		return this.finished;
	}

	public synchronized boolean isInProgress () {
		return this.inProgress;
	}

	public PluginContext getContext() {
		return this.pluginContext;
	}

	public PluginManager getPluginManager () {
		return this.pluginManager;
	}

	public OscP5 getOscServer () {
		return this.oscServer;
	}

	public TimeCodePublisher getTimeCodePublisher() {
		return this.timeCodePublisher;
	}

	private TextureCacheManager initTextureCacheManager() {
		// The initial texture cache is filled before the manager is returned.
		final TextureCacheManager tTextureCacheManager = new DefaultP5TextureCacheManagerImpl ( pluginContext.getP5Applet(), pluginContext.getCfg(), pluginContext.getPlaylistManager() );
		tTextureCacheManager.fillInitialTextureCache();
		return tTextureCacheManager;
	}

	private RecordItemManager initItemManager() {
		// The record item count comes from the configuration.
		final RecordItemManager tRecordItemManager = new DefaultRecordItemManagerImpl ( pluginContext.getCfg().getItemCount() );
		tRecordItemManager.initializeRecordItems ( pluginContext.getPlaylistManager() );
		return tRecordItemManager;
	}

	private PluginManager initPluginManager() {
		final PluginManager tPluginManager = new DefaultPluginManagerImpl();
		// Receives the context after run has already set its texture cache, record item and
		// messaging managers.
		tPluginManager.readPluginConfiguration ( pluginContext );
		return tPluginManager;
	}

	private MessagingManager<OscP5> initMessagingManager () {
		// At this point in run oscServer is still null. The server is created in step 6 and
		// attached later as the messaging provider.
		return new OscMessagingManagerImpl ( oscServer, "127.0.0.1", pluginContext.getCfg().getSendingPort() );
	}

	private OscP5 initOscServer ( final OscEventListener pOscEventListener ) {
		// Creating the OscP5 instance starts listening on the configured port and routes incoming
		// messages to the given listener.
		return new OscP5 ( pOscEventListener, getContext().getCfg().getListeningPort() );
	}

	private TimeCodePublisher initTimeCodePublisher ( final TimeCodeListener pTimeCodeListener ) {
		final TimeCodePublisher tTimeCodePublisher = new OscReceivingTimeCodePublisherImpl ( new MsPinkyTimeCode(), pluginContext.getCfg().getItemCount(), pluginContext.getPlaylistManager().getPlaylistSize(), pluginContext.getCfg().getVelocityFactor() );
		tTimeCodePublisher.setTimeCodeListener ( pTimeCodeListener );
		return tTimeCodePublisher;
	}





	/**
	 * Setting the flag before the thread starts means a caller checking right after start already
	 * sees true.
	 */
	public void start() {
		inProgress = true;
		super.start();
	}

	public void run () {
		try {
			progressMessage = "[2/6] Initializing Texture Cache Manager ...";
			LOG.info ( "Initializing Texture Cache Manager ..." );
			pluginContext.setTextureCacheManager ( initTextureCacheManager() );

			progressMessage = "[3/6] Initializing RecordItem Manager ...";
			LOG.info ( "Initializing RecordItem Manager ..." );
			pluginContext.setRecordItemManager ( initItemManager() );

			progressMessage = "[4/6] Initializing Messaging Manager ...";
			LOG.info ( "Initializing Messaging Manager ..." );
			pluginContext.setMessagingManager ( initMessagingManager() );

			progressMessage = "[5/6] Initializing Plugin Manager ...";
			LOG.info ( "Initializing Plugin Manager ..." );
			pluginManager = initPluginManager();

			//init OSC stuff

			progressMessage = "[6/6] Initializing Time Code Publisher ...";
			LOG.info ( "Initializing Time Code Publisher ..." );

			final TimeCodeListener tTimeCodeListener = pluginManager.getRootPlugin().getTimeCodeListener();
			timeCodePublisher = initTimeCodePublisher ( tTimeCodeListener );
			// The publisher is cast to OscEventListener. A ClassCastException would be caught
			// below as a failed initialization.
			oscServer = initOscServer ( ( OscEventListener ) timeCodePublisher );
			pluginContext.getMessagingManager().setMessagingProvider ( oscServer );

			progressMessage = "DONE.";
			inProgress = false;
			// Written last, so a reader that sees true also sees every field assigned above.
			finished = true;
		} catch ( RuntimeException e ) {
			// A failed step ends the initialization: the error is logged and shown as the progress
			// message instead of leaving the caller waiting for it.
			LOG.error ( "Initialization failed.", e );
			// Reads, for example, "Initialization failed: java.lang.NullPointerException".
			progressMessage = "Initialization failed: " + e;
			inProgress = false;
		}
	}
}
