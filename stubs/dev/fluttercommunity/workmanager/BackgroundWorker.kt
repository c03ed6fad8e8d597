// Stand-in for the plugin's background worker (which runs app code on an engine not here): only its Class is used.
package dev.fluttercommunity.workmanager

/**
 * The plugin's BackgroundWorker is a ListenableWorker built from a context and worker parameters,
 * whereas this stub has neither a supertype nor constructor arguments.
 */
class BackgroundWorker
