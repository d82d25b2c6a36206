/*
 * Callbacks for ApiClient requests. Only onError has no default body.
 */
package com.peltelix.self.network

interface ApiListener {

    fun onError(msg: String)

    fun onStart() {

    }

    fun onSuccess(msg: String) {

    }

    fun onComplete() {

    }

    fun onFailure(msg: String) {

    }

}
