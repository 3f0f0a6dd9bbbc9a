// Stand-in for the LayaAir game engine (a whole engine is not rebuilt here): see README.
package layaair.game.IMarket;

/** What the engine asks of the app; the stand-in asks nothing. */
public interface IPluginRuntimeProxy {
}
