package com.solraria.kaas.library.request;

import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The use-case base that KAAS calls: execute(params) for a Single, observe(params) for a Flowable,
 * each wrapped by {@link SessionRequest} in a one-shot Callable. Logs go under getName().
 */
public abstract class UseCase<T, Params> extends SessionRequest<T, Params> {

    protected UseCase(TaskExecutor executor, KaasSession kaasSession) {
        super(executor, kaasSession);
    }

    protected UseCase(TaskExecutor executor, KaasSession kaasSession, UnauthorizedListener fallbackListener) {
        super(executor, kaasSession, fallbackListener);
    }

    /**
     * The name logs go under. Subclasses name themselves through this method, getRequestName() or
     * getOperationName().
     */
    protected String getName() {
        return getRequestName();
    }

    protected String getRequestName() {
        return getOperationName();
    }

    protected String getOperationName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String tag() {
        return getName();
    }

    public Callable<T, Single<T>> execute(final Params params) {
        return singleCallable(params);
    }

    public Callable<T, Flowable<T>> observe(final Params params) {
        return flowableCallable(params);
    }
}
