/*
 * A live update of a running match, keyed by tournament id in the maps the repository's flow
 * emitters give (emitEmptyLiveMatchUpdates). No update carries fields yet: the servers send none.
 */
package com.example.data.model

class LiveMatchUpdate
