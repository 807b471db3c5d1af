package com.solraria.kaas.library.internal.a;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Represents a class that handles system synthesis associated tasks.
 */
public interface SynthesisService {
    /**
     * Discover available items on a system.
     *
     * @param connection The KaaSConnection to use.
     * @return The list of discovered items will be sent to the observable.
     */
    Single<List<Item>> discoverItems(KaasBleConnection connection);

    /**
     * Request a synthesis of the supplied item.
     *
     * @param connection The KaaSConnection to use.
     * @param request A request for the system to synthesize.
     * @return The item response will be sent to the observable.
     */
    Single<SynthesisResponse> requestSynthesis(KaasBleConnection connection, SynthesisRequest request);

    /**
     * Subscribe for continuous synthesis of the supplied item.
     *
     * @param connection The KaaSConnection to use.
     * @param options    The options including thresholds, change options and periods.
     * @return The item response will be sent to the observable.
     */
    Flowable<SynthesisResponse> subscribeSynthesis(KaasBleConnection connection, SynthesisChangedRequest options);
}
