// Stand-in for the Didomi SDK's initialize parameters (io.didomi.sdk:android): only the API key the
// app passes.
package io.didomi.sdk

class DidomiInitializeParameters(val apiKey: String)
