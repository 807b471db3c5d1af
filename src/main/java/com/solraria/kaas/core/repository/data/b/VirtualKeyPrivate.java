/*
 * Declares one asynchronous call that turns an RtcSyncJsonRequest into a single RtcSyncPrivate
 * result, delivered as an RxJava Single.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;

import io.reactivex.Single;

/**
 * Description: VirtualKeyPrivate manager specification
 *
 */
public interface VirtualKeyPrivate {
    Single<RtcSyncPrivate> getRtcSync(RtcSyncJsonRequest request);
}
