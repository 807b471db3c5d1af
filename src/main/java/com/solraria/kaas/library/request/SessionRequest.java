/*
 * Base for SDK requests: a subclass builds one Single or Flowable for the given params, and this
 * class wraps it into a callable. The wrapper translates unauthorized errors, logs success,
 * failure and abort under the subclass's tag, and subscribes on the task executor. singleCallable
 * and flowableCallable call the subclass's factory method immediately, so checks done there happen
 * at callable creation. The inner callables then run the stream blocking, through a callback or as
 * an Rx type, track PENDING, RUNNING and COMPLETED, and release the subscription on cancel.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.core.repository.exception.ApiUnauthorizedException;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.Callback;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

abstract class SessionRequest<T, Params> {

    private final KaasSession kaasSession;
    private final TaskExecutor executor;
    /**
     * Null when built with the two-argument constructor, in which case unauthorized errors pass
     * through untranslated.
     */
    private final UnauthorizedListener fallbackListener;

    SessionRequest(TaskExecutor executor, KaasSession kaasSession) {
        this.executor = executor;
        this.kaasSession = kaasSession;
        this.fallbackListener = null;
    }

    SessionRequest(TaskExecutor executor, KaasSession kaasSession, UnauthorizedListener fallbackListener) {
        this.executor = executor;
        this.kaasSession = kaasSession;
        this.fallbackListener = fallbackListener;
    }

    protected abstract String tag();

    /**
     * Subclasses override whichever of createFlowable or createSingle they support. Calling the
     * other callable method then throws from here at creation time.
     */
    protected Flowable<T> createFlowable(Params params) {
        throw new UnsupportedOperationException("Method not found in implementation");
    }

    protected Single<T> createSingle(Params params) {
        throw new UnsupportedOperationException("Method not found in implementation");
    }

    /**
     * Schedulers.from requires TaskExecutor to be an Executor. The final subscribeOn makes the
     * subclass's upstream work start on that executor however the callable is run.
     */
    public Callable<T, Single<T>> singleCallable(final Params params) {
        return new SingleCallable(
            createSingle(params).onErrorResumeNext(e -> {
                if (e instanceof ApiUnauthorizedException && fallbackListener != null) {
                    // The listener's Single runs first. Whatever it emits is replaced by
                    // SessionClosedException, and if it fails, its own error is passed on instead.
                    return fallbackListener.listener(null)
                        .flatMap(b -> Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first")));
                } else {
                    return Single.error(e);
                }
            })
            .doOnError(e -> {
                Plop.tag(tag());
                // Params may be null, so its toString is only added to the message when a value
                // was given.
                if (params != null) {
                    Plop.e(e, "Error: %s.\nParams: %s", e.getClass().getCanonicalName(),
                        params.toString());
                } else {
                    Plop.e(e, "Error: %s.", e.getClass().getCanonicalName());
                }
            })
            .doOnSuccess(response -> {
                Plop.tag(tag());
                if (params != null) {
                    Plop.i("Success.\nParams: %s.\nResult: %s", params.toString(),
                        response.toString());
                } else {
                    Plop.i("Success.\nResult: %s", response.toString());
                }
            })
            .doOnDispose(() -> {
                Plop.tag(tag());
                if (params != null) {
                    Plop.w("Aborted.\nParams: %s", params.toString());
                } else {
                    Plop.w("Aborted");
                }
            })
            .compose(single -> single
                .subscribeOn(Schedulers.from(executor))));
    }

    /**
     * Mirrors singleCallable for streams of many values: each item is logged as a success, and
     * cancellation is logged as an abort.
     */
    public Callable<T, Flowable<T>> flowableCallable(final Params params) {
        return new FlowableCallable(
            createFlowable(params).onErrorResumeNext(e -> {
                if (e instanceof ApiUnauthorizedException && fallbackListener != null) {
                    // toFlowable is needed because the listener returns a Single while this branch
                    // must yield a Flowable.
                    return fallbackListener.listener(null).toFlowable()
                        .flatMap(b -> Flowable.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first")));
                } else {
                    return Flowable.error(e);
                }
            })
            .doOnError(e -> {
                Plop.tag(tag());
                if (params != null) {
                    Plop.e(e, "Error: %s.\nParams: %s", e.getClass().getCanonicalName(),
                        params.toString());
                } else {
                    Plop.e(e, "Error: %s.", e.getClass().getCanonicalName());
                }
            })
            .doOnNext(response -> {
                Plop.tag(tag());
                if (params != null) {
                    Plop.i("Success.\nParams: %s.\nResult: %s", params.toString(),
                        response.toString());
                } else {
                    Plop.i("Success.\nResult: %s", response.toString());
                }
            })
            .doOnCancel(() -> {
                Plop.tag(tag());
                if (params != null) {
                    Plop.w("Aborted.\nParams: %s", params.toString());
                } else {
                    Plop.w("Aborted");
                }
            })
            .compose(flowable -> flowable
                .subscribeOn(Schedulers.from(executor))));
    }

    /**
     * Keeps the Disposable from async apart from the Subscription from rx or reactivex, so cancel
     * can release whichever of the two was used.
     */
    final class FlowableCallable implements Callable<T, Flowable<T>> {
        private final Flowable<T> flowable;

        private Disposable disposable;
        private Subscription subscription;
        /**
         * Volatile because doFinally may set it on an executor thread while the caller reads it
         * through getState.
         */
        private volatile State state = State.PENDING;

        FlowableCallable(Flowable<T> flowable) {
            this.flowable = flowable;
        }

        @Override
        public T sync() throws Throwable {
            // A single blocking result cannot represent a stream, so only async and the Rx methods
            // can run this callable.
            throw new UnsupportedOperationException(
                "This method may emit multiple values, use asynchronous execution");
        }

        @Override
        public void async(Callback<T> callback) {
            if (callback == null) {
                throw new IllegalArgumentException("callback is null");
            }
            checkStateNotRunning(state);
            // Set before subscribing so getState reports RUNNING before the executor starts the
            // work. doFinally then moves it to COMPLETED on completion, error or disposal.
            state = State.RUNNING;
            disposable = flowable
                .doFinally(() -> state = State.COMPLETED)
                .subscribe(callback::onSuccess, callback::onFailure);
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void cancel() {
            // Marked COMPLETED before disposal, so getState stops reporting RUNNING even if no
            // subscription was ever made.
            state = State.COMPLETED;
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = null;
            }
            if (subscription != null) {
                subscription.cancel();
                subscription = null;
            }
        }

        @Override
        @Deprecated
        public Flowable<T> reactivex() {
            checkStateNotRunning(state);
            // Returns a wrapped stream without subscribing. The state becomes RUNNING only when
            // the caller subscribes, and the Subscription captured then is the one cancel will
            // cancel.
            return flowable
                .doOnSubscribe(sub -> {
                    subscription = sub;
                    state = State.RUNNING;
                })
                .doFinally(() -> state = State.COMPLETED);
        }

        @Override
        public Flowable<T> rx() {
            checkStateNotRunning(state);
            return flowable
                .doOnSubscribe(sub -> {
                    subscription = sub;
                    state = State.RUNNING;
                })
                .doFinally(() -> state = State.COMPLETED);
        }
    }

    /**
     * Single counterpart of FlowableCallable. Here async, rx and reactivex all store into the same
     * disposable field, so cancel covers every way of running it.
     */
    final class SingleCallable implements Callable<T, Single<T>> {
        private final Single<T> single;

        private Disposable disposable;
        private volatile State state = State.PENDING;

        SingleCallable(Single<T> single) {
            this.single = single;
        }

        @Override
        public T sync() throws Throwable {
            checkStateNotRunning(state);
            // blockingGet subscribes and blocks the calling thread until the single, subscribed on
            // the executor, succeeds or fails. The disposable captured on subscription is the one
            // cancel disposes.
            return single
                .doOnSubscribe(disposable -> {
                    this.disposable = disposable;
                    state = State.RUNNING;
                })
                .doFinally(() -> state = State.COMPLETED)
                .blockingGet();
        }

        @Override
        public void async(Callback<T> callback) {
            if (callback == null) {
                throw new IllegalArgumentException("callback is null");
            }
            checkStateNotRunning(state);
            state = State.RUNNING;
            disposable = single
                .doFinally(() -> state = State.COMPLETED)
                .subscribe(callback::onSuccess, callback::onFailure);
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void cancel() {
            state = State.COMPLETED;
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = null;
            }
        }

        @Override
        @Deprecated
        public Single<T> reactivex() {
            checkStateNotRunning(state);
            return single
                .doOnSubscribe(sub -> {
                    disposable = sub;
                    state = State.RUNNING;
                })
                .doFinally(() -> state = State.COMPLETED);
        }

        @Override
        public Single<T> rx() {
            checkStateNotRunning(state);
            return single
                .doOnSubscribe(sub -> {
                    disposable = sub;
                    state = State.RUNNING;
                })
                .doFinally(() -> state = State.COMPLETED);
        }
    }
}
