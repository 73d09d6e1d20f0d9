/*
 * Starts the visualizer as a Processing sketch. main loads the properties file, picks free ports
 * and builds the playlist manager into static fields, then hands the class name to PApplet.main,
 * which creates the applet instance that reads those statics. setup builds a plugin context whose
 * record item, texture cache and messaging managers are still null and starts a
 * ContextInitializationThread to fill them. draw polls that thread each frame: it shows a loading
 * animation until the thread finishes, then takes over its plugin manager and time code publisher
 * and draws the root plugin once time code arrives. Arrow keys step a plugin switch after
 * initialization.
 */
package welredex.visualizer.impl.applet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import oscP5.OscP5;

import processing.core.PApplet;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.messaging.TimeCodePublisher;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.exceptions.NoPlaylistSelectedException;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.configuration.PluginManager;
import welredex.visualizer.api.plugin.container.PluginSwitch;
import welredex.visualizer.impl.context.ContextInitializationThread;
import welredex.visualizer.impl.context.OscPluginContextImpl;
import welredex.visualizer.impl.context.playlist.ITunesLibraryParsingExtM3UPlaylistManagerImpl;

/**
 * PApplet that sets up the welredex visualizer context and draws the root plugin.
 */
public class VisualizerPApplet extends PApplet {

	
	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(VisualizerPApplet.class);

	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private static final String DEFAULT_WELREDEX_PROPERTIES_FILE = "conf/welredex.properties";
	private static final String WELREDEX_APPLICATION_NAME = "welredex visualizer 0.5-beta";
	private static final String WELREDEX_APPLICATION_ICON = "welredex_visualizer_icon_16x16.png";

	/**
	 * Static because main runs before any instance exists. pluginManager and timeCodePublisher
	 * stay null until draw sees the thread finished, and keyPressed relies on that null.
	 */
	private static PlaylistManager playlistManager;
	private static PluginManager pluginManager;
	private static TimeCodePublisher timeCodePublisher;
	private static Configuration cfg;
	private static ContextInitializationThread initThread;
	private static PluginContext<OscP5> pluginContext;
	private static String loadingText = "";
	private static boolean initializationFinished = false;

	public static void main ( String[] args ) {

		//set system look and feel
		try {
			// A failure here is only logged and startup continues with the default look and feel.
			UIManager.setLookAndFeel ( UIManager.getSystemLookAndFeelClassName() );
		} catch ( Exception e ) {
			LOG.error ( "Could not set system look and feel " + UIManager.getSystemLookAndFeelClassName() + ": " + e.getMessage() );
		}

		// A missing or unreadable file is only logged, and startup continues with cfg as the
		// constructor left it.
		try {
			cfg = new Configuration();
			cfg.loadFromFile ( new File ( DEFAULT_WELREDEX_PROPERTIES_FILE ) );

		} catch ( FileNotFoundException e ) {
			LOG.error ( "Could not find welredex configuration file " + DEFAULT_WELREDEX_PROPERTIES_FILE );
		} catch ( IOException e ) {
			LOG.error ( "Could not read from welredex configuration file " + DEFAULT_WELREDEX_PROPERTIES_FILE, e );
		}

		// Runs before anything reads the ports: the window title, the messaging manager and the
		// OSC server all take them from this same cfg.
		cfg.findUnoccupiedPorts();
		// Built before the window opens; a missing playlist selection exits the process from here.
		playlistManager = initPlaylistManager ( cfg );
		String[] tAppletParams;
		
		// "--display=1" and "--present" are Processing launch options for the target screen and
		// presentation mode. The class name goes last so PApplet.main instantiates this class.
		if (cfg.isFullScreenEnabled())
			tAppletParams = new String[] {"--display=1", "--present", VisualizerPApplet.class.getName()} ;
		else
			tAppletParams = new String[] {VisualizerPApplet.class.getName()} ;
		
		PApplet.main ( tAppletParams);

	}



	/** {@inheritDoc} */
	public void settings() {
		// Processing calls settings before setup, and the OPENGL renderer must be chosen here.
		size ( cfg.getScreenWidth(), cfg.getScreenHeight(), OPENGL );
	}

	/** {@inheritDoc} */
	public void setup() {
		
		//Set icon
		frame.setIconImage ( new ImageIcon ( loadBytes ( WELREDEX_APPLICATION_ICON ) ).getImage() );		
		// With ports 12000 and 12001 the title reads "welredex visualizer 0.5-beta (12000,12001)".
		frame.setTitle ( WELREDEX_APPLICATION_NAME + " (" + cfg.getListeningPort() + "," + cfg.getSendingPort() + ")" );

		size ( cfg.getScreenWidth(), cfg.getScreenHeight(), OPENGL );
		// The OPENGL renderer and the sizes are chosen in settings(), so with the same values this
		// call changes nothing; the sizes come from the configuration loaded in main.
		noStroke();
		textFont ( loadFont ( cfg.getStandardFont() ) );
		frameRate ( cfg.getMaximumFrameRate() );

		
		LOG.info ( "Initializing plugin context ..." );
		// The three nulls are the record item, texture cache and messaging managers; the init
		// thread sets them on this context.
		pluginContext = new OscPluginContextImpl ( this, cfg, playlistManager, null, null, null );
		initThread = new ContextInitializationThread ( pluginContext );
		// Returns at once, so setup ends and draw can animate while initialization runs.
		initThread.start();
	}

	/** {@inheritDoc} */
	public void draw () {

		background(0);
		// Moves the origin to the window centre, which the root plugin and the loading circles
		// draw around.
		translate (width /2, height / 2);
		scale(cfg.getScreenHeight() / 400);
			
		
		// Three phases per frame: running with plugins, the single handoff frame, and still
		// loading or failed.
		if ( initializationFinished ) {

			// Before the first time code arrives, the loading text switches to the waiting
			// message.
			if ( timeCodePublisher.hasTimeCode() ) {
				pluginManager.getRootPlugin().draw();
			} else {
				loadingText = "Waiting for incoming time code data from audio component on port " + cfg.getListeningPort() + " ...";
				drawLoadingAnimation();
			}

		} else if ( initThread.isFinished() ) {

			// Read only after isFinished returns true. On this frame only the black background is
			// drawn.
			pluginManager = initThread.getPluginManager();
			timeCodePublisher = initThread.getTimeCodePublisher();

			initializationFinished = true;
			LOG.info ( "Initialization finished." );

		} else {
			// If initialization failed, finished stays false, so this branch keeps showing the
			// failure message.
			drawLoadingAnimation();
		}
	}


	void drawLoadingAnimation() {
		
		// Copies the thread's message only while it runs. After the handoff, loadingText keeps the
		// waiting text set in draw.
		if ( initThread != null && initThread.getProgressMessage() != null && !initThread.isFinished() )
			loadingText = initThread.getProgressMessage();
		
		
		// The push/pop pair confines the text offset and scale, so the circles below keep draw's
		// centred transform.
		pushMatrix();
			fill ( 200,150,150 );
			
			translate(-10.0f,-10.0f);
			// The text scale is a third of the scale draw applies.
			scale (cfg.getScreenHeight() / 400 * 0.33f);
			// Text wraps inside a 1000 by 500 box whose corner is at (100, 100).
			text ( loadingText, 100, 100, 1000, 500 );
		popMatrix();

		
		// Six circles at angles of 0 to 5 radians move out 20 units and back once per second. At
		// 500 ms, value is sin(π/2) = 1, so brightness is 210 and the fill is (210, 170, 170).
		for ( int i = 0; i < 6; i++ ) {
			float value = sin ( millis() % 1000 / 1000.0f * PI );
			float brightness = 90 + value * 120;
			fill ( brightness, brightness - 40, brightness - 40 );
			pushMatrix();
				translate( value * 20.0f * sin(i), value * 20.0f * cos(i));
				ellipse ( 0, 0, 10, 10 );
			popMatrix();
		}
	}

	public void keyPressed() {

		// plugins are not available until initialization has finished
		if ( pluginManager == null ) {
			return;
		}

		// A missing plugin or one that is not a PluginSwitch fails the instanceof test, so the
		// keys do nothing.
		Plugin tPosCloudSwitch = pluginManager.getPlugin ( "DefaultPosCloudSwitchImpl" );
		if ( tPosCloudSwitch instanceof PluginSwitch ) {
			if ( keyCode == RIGHT ) {
				( ( PluginSwitch ) tPosCloudSwitch ).toNext();
			} else if ( keyCode == LEFT ) {
				( ( PluginSwitch ) tPosCloudSwitch ).toPrevious();
			}
		}
	}

	/**
	 * NoPlaylistSelectedException ends the process with status 0. A parser error is only logged,
	 * and the manager is returned anyway.
	 */
	private static PlaylistManager initPlaylistManager ( Configuration pCfg ) {

		LOG.info ( "Initializing playlist manager ..." );
		final PlaylistManager tPlaylistManager = new ITunesLibraryParsingExtM3UPlaylistManagerImpl();

		try {
			tPlaylistManager.init ( pCfg );
		} catch ( NoPlaylistSelectedException e ) {
			LOG.error ( e,e );
			System.exit ( 0 );
		} catch ( PlaylistParserException e ) {
			LOG.error( e,e );
		}

		return tPlaylistManager;
	}
}
