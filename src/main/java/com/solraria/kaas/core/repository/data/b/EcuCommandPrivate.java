/*
 * Sends ECU commands to the server through RestApi and keeps them in EcuCommandCache until a send
 * is settled. sendEcuCommands maps and stores the caller's commands first and then sends the whole
 * cache; syncEcuCommands sends what is already stored, and syncEcuCommandsInBackground does the
 * same but subscribes itself and only logs. Each sends every stored command as one batch and, on a
 * TRUE reply, deletes commands from the cache; FALSE deletes nothing. An ApiException on the batch
 * starts a per-command resend that deletes rejected commands, then clears everything that pass
 * read. Other batch errors reach the subscriber with nothing deleted.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.exception.ApiException;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.request.EcuCommandJsonRequest;
import com.solraria.kaas.logging.Plop;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: EcuCommandPrivate manager implementation
 *
 */
public final class EcuCommandPrivate implements EcuCommandDataStore {
    /**
     * Target of every send, both the batch request and the single-command requests of the recovery
     * pass; its Boolean reply or error decides what is deleted.
     */
    private final RestApi restApi;
    /**
     * Stores commands until they are settled with the server; every method here reads it first,
     * and deletions happen only after a reply or inside the recovery pass.
     */
    private final EcuCommandCache cache;
    /**
     * Turns caller-side commands into EcuCommandEntity rows; only sendEcuCommands uses it, once to
     * save and once more to choose what to delete.
     */
    private final EcuCommandPrivateDataMapper mapper;

    /**
     * Only stores the three collaborators; nothing is read or sent until a method is called.
     */
    public EcuCommandPrivate(
            final RestApi restApi,
            final EcuCommandCache cache,
            final EcuCommandPrivateDataMapper mapper) {
        this.restApi = restApi;
        this.cache = cache;
        this.mapper = mapper;
    }

    /**
     * The parameter type is fully qualified because it shares its simple name with this class. The
     * work is deferred: Single.just only captures the list, and mapping, saving and sending run
     * when the returned Single is subscribed, again on each resubscription, which would save the
     * same commands once more.
     */
    @Override
    public final Single<Boolean> sendEcuCommands(
            @io.reactivex.annotations.NonNull final List<com.solraria.kaas.core.EcuCommandPrivate> ecuCommands) {
        // Maps at subscription time; a mapper exception ends the chain as an error before anything
        // is saved.
        return Single.just(ecuCommands)
                .map(mapper::transform)
                .flatMap(new Function<List<EcuCommandEntity>, Single<Boolean>>() {
                    // Runs once per subscription with the mapped list. Saving comes before the
                    // cache read below, so the batch read there can hold the caller's commands
                    // together with older ones still pending.
                    @Override
                    public Single<Boolean> apply(@io.reactivex.annotations.NonNull final List<EcuCommandEntity> ecuCommandList)
                            throws Exception {
                        // Save them!!!
                        cache.saveEcuCommands(ecuCommandList.toArray(new EcuCommandEntity[ecuCommandList.size()]));

                        // The batch is built from a fresh cache read, not from the mapped input.
                        // Example: with A already pending and input B and C, the request carries
                        // A, B and C in the order the cache returns them.
                        return cache.getEcuCommands()
                                .flatMap(new Function<List<EcuCommandEntity>, Single<Boolean>>() {
                                    // Receives the cache contents after the save; its parameter
                                    // shares its name with the mapped list of the enclosing
                                    // function and hides it.
                                    @Override
                                    public Single<Boolean> apply(@io.reactivex.annotations.NonNull final List<EcuCommandEntity> ecuCommandList)
                                            throws Exception {
                                        // An empty read means there is nothing to send, for
                                        // instance an empty input with no older commands; the
                                        // caller gets FALSE and RestApi is not called, which a
                                        // server FALSE also yields, so FALSE alone does not show
                                        // which happened.
                                        if (ecuCommandList.isEmpty()) {
                                            return Single.just(Boolean.FALSE);
                                        }

                                        // Wrapping the snapshot in its own Single keeps request
                                        // building, sending, deletion and the error recovery in
                                        // one chain whose final value is what sendEcuCommands
                                        // emits.
                                        return Single.just(ecuCommandList)
                                                .map(new Function<List<EcuCommandEntity>, EcuCommandJsonRequest>() {
                                                    @Override
                                                    public EcuCommandJsonRequest apply(
                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity> ecuCommandList)
                                                            throws Exception {
                                                        // Every command of the snapshot goes into this one
                                                        // request body.
                                                        return new EcuCommandJsonRequest.Builder(
                                                                ecuCommandList).build();
                                                    }
                                                })
                                                .flatMap(new Function<EcuCommandJsonRequest, Single<Boolean>>() {
                                                    @Override
                                                    public Single<Boolean> apply(
                                                            @io.reactivex.annotations.NonNull final EcuCommandJsonRequest request)
                                                            throws Exception {
                                                        // The server's Boolean passes on unchanged to the
                                                        // caller unless an error replaces it below.
                                                        return restApi.sendEcuCommands(request);
                                                    }
                                                })
                                                .doOnSuccess(new Consumer<Boolean>() {
                                                    // Runs only after a reply has arrived, so the
                                                    // commands stay cached while the request is in
                                                    // flight and when it fails.
                                                    @Override
                                                    public void accept(
                                                            @io.reactivex.annotations.NonNull final Boolean response)
                                                            throws Exception {
                                                        // Only the caller's commands are removed, found by
                                                        // mapping the input again. Entries that were already
                                                        // cached and went out in the same request stay. As in
                                                        // syncEcuCommands, nothing is removed on FALSE.
                                                        if (response) {
                                                            // Deletion relies on this second mapping giving
                                                            // entities the cache matches with those saved at the
                                                            // start of the chain.
                                                            List<EcuCommandEntity> entityList = mapper.transform(ecuCommands);
                                                            cache.deleteEcuCommands(entityList.toArray(new EcuCommandEntity[entityList.size()]));
                                                        }
                                                    }
                                                })
                                                // Check if we have error send from server send case by case.
                                                .onErrorResumeNext(new Function<Throwable, SingleSource<Boolean>>() {
                                                    // Sits below both the send and the deletion above,
                                                    // so it sees errors from either. Only ApiException
                                                    // is handled; any other error is passed on unchanged
                                                    // and no further deletion happens, so the commands
                                                    // saved at the start stay cached.
                                                    @Override
                                                    public SingleSource<Boolean> apply(
                                                            @io.reactivex.annotations.NonNull final Throwable throwable)
                                                            throws Exception {

                                                        if (!(throwable instanceof ApiException)) {
                                                            // Returning Single.error keeps the original
                                                            // throwable, so the caller sees the same exception
                                                            // the send or deletion produced.
                                                            return Single.error(throwable);
                                                        }

                                                        Plop.w("Some ECU command messages are wrong, cleaning them...");

                                                        // Collects the commands this recovery reads so the
                                                        // last step can delete exactly that set, since the
                                                        // stream in between carries only Booleans. A new
                                                        // list is created per recovery, so separate failures
                                                        // never share one.
                                                        final List<EcuCommandEntity> tried = new ArrayList<>();
                                                        // Read afresh rather than reusing the failed batch,
                                                        // so commands stored between the batch read and now
                                                        // are resent one by one as well.
                                                        return cache.getEcuCommands()
                                                                .doOnSuccess(new Consumer<List<EcuCommandEntity>>() {
                                                                    @Override
                                                                    public void accept(
                                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity>
                                                                                    ecuCommandList) throws Exception {
                                                                        Plop.v("Got %d ECU commands to send", ecuCommandList.size());
                                                                        // Filled before the list is flattened, so tried
                                                                        // already holds the whole snapshot before the first
                                                                        // single send starts.
                                                                        tried.addAll(ecuCommandList);
                                                                    }
                                                                })
                                                                .flattenAsObservable(
                                                                        new Function<List<EcuCommandEntity>, Iterable<EcuCommandEntity>>() {
                                                                            // Emits the snapshot one command at a time. An empty
                                                                            // snapshot emits nothing; toList then gives an empty
                                                                            // list and the recovery still ends with TRUE.
                                                                            @Override
                                                                            public Iterable<EcuCommandEntity> apply(
                                                                                    @io.reactivex.annotations.NonNull
                                                                                    final List<EcuCommandEntity>
                                                                                            ecuCommandList) throws Exception {
                                                                                return ecuCommandList;
                                                                            }
                                                                        })
                                                                .concatMap(new Function<EcuCommandEntity, ObservableSource<Boolean>>() {
                                                                    // concatMap subscribes to one single-command send at
                                                                    // a time and waits for it to finish before the next,
                                                                    // so at most one request is in flight and results
                                                                    // stay in snapshot order.
                                                                    @Override
                                                                    public ObservableSource<Boolean> apply(
                                                                            @io.reactivex.annotations.NonNull final EcuCommandEntity
                                                                                    ecuCommand)
                                                                            throws Exception {
                                                                        // One command per request, so a rejection points at
                                                                        // that command alone.
                                                                        EcuCommandJsonRequest request = new EcuCommandJsonRequest.Builder(
                                                                                Arrays.asList(ecuCommand)).build();
                                                                        // toObservable is needed because concatMap on an
                                                                        // Observable expects an ObservableSource.
                                                                        return restApi.sendEcuCommands(request)
                                                                                .toObservable()
                                                                                .onErrorResumeNext(
                                                                                        new Function<Throwable, ObservableSource<Boolean>>() {
                                                                                            // Catches any error from this send, whatever its
                                                                                            // type, so every failed command is deleted here;
                                                                                            // emitting TRUE in its place keeps the concatMap
                                                                                            // going to the next command.
                                                                                            @Override
                                                                                            public ObservableSource<Boolean> apply(
                                                                                                    @io.reactivex.annotations.NonNull final Throwable throwable)
                                                                                                    throws Exception {
                                                                                                Plop.w("Got Error for current ECU command: %s",
                                                                                                        throwable.getLocalizedMessage());

                                                                                                // This ECU command was rejected, delete it
                                                                                                cache.deleteEcuCommands(ecuCommand);
                                                                                                // The TRUE is a placeholder in the result list, not
                                                                                                // a server reply; nothing downstream reads it.
                                                                                                return Single.just(Boolean.TRUE)
                                                                                                        .toObservable();
                                                                                            }
                                                                                        });
                                                                    }
                                                                })
                                                                .toList()
                                                                .doOnSuccess(
                                                                        new Consumer<List<Boolean>>() {
                                                                            // Runs only after every command has been tried. It
                                                                            // removes every command this pass read, including
                                                                            // those the server accepted individually and those
                                                                            // already deleted above; commands cached meanwhile stay.
                                                                            @Override
                                                                            public void accept(
                                                                                    @io.reactivex.annotations.NonNull
                                                                                    final List<Boolean>
                                                                                            results)
                                                                                    throws Exception {
                                                                                // Example: snapshot A, B and C with B rejected. B is
                                                                                // deleted during the pass, then A, B and C are all
                                                                                // passed here, so B goes to deleteEcuCommands twice.
                                                                                cache.deleteEcuCommands(tried.toArray(new EcuCommandEntity[tried.size()]));
                                                                            }
                                                                        })
                                                                .map(new Function<List<Boolean>, Boolean>() {
                                                                    // The per-command results, including a FALSE reply
                                                                    // from the server, are dropped; a completed recovery
                                                                    // always reports TRUE.
                                                                    @Override
                                                                    public Boolean apply(@io.reactivex.annotations.NonNull final List<Boolean> results) throws Exception {
                                                                        return Boolean.TRUE;
                                                                    }
                                                                });
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Sends only what is already stored and adds nothing. Apart from the missing save step it
     * follows sendEcuCommands, except that a TRUE reply deletes the exact list that was read and
     * sent. Nothing runs until the returned Single is subscribed.
     */
    @Override
    public final Single<Boolean> syncEcuCommands() {
        // This one read supplies both the batch and, on TRUE, the list to delete, so commands
        // saved while the request is in flight are left for a later sync.
        return cache.getEcuCommands()
                .flatMap(new Function<List<EcuCommandEntity>, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> apply(
                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity> savedEcuCommands)
                            throws Exception {
                        // FALSE here means an empty cache and no request; a server FALSE also
                        // reaches the caller, with every command left in place.
                        if (savedEcuCommands.isEmpty()) {
                            return Single.just(Boolean.FALSE);
                        }

                        // Same request building and sending as sendEcuCommands, starting from the
                        // stored list instead of a fresh read after saving.
                        return Single.just(savedEcuCommands)
                                .map(new Function<List<EcuCommandEntity>, EcuCommandJsonRequest>() {
                                    @Override
                                    public EcuCommandJsonRequest apply(
                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity> ecuCommandList)
                                            throws Exception {
                                        // All stored commands go into one request body.
                                        return new EcuCommandJsonRequest.Builder(ecuCommandList)
                                                .build();
                                    }
                                })
                                .flatMap(new Function<EcuCommandJsonRequest, Single<Boolean>>() {
                                    @Override
                                    public Single<Boolean> apply(
                                            @io.reactivex.annotations.NonNull final EcuCommandJsonRequest request)
                                            throws Exception {
                                        // The Boolean reply becomes the method's result unless the
                                        // recovery below replaces an error.
                                        return restApi.sendEcuCommands(request);
                                    }
                                })
                                .doOnSuccess(new Consumer<Boolean>() {
                                    // Works on savedEcuCommands, the entities that were read and
                                    // sent, instead of remapping anything as sendEcuCommands does.
                                    @Override
                                    public void accept(
                                            @io.reactivex.annotations.NonNull final Boolean response)
                                            throws Exception {
                                        if (response) {
                                            // Remove them from the local database once sent.
                                            cache.deleteEcuCommands(
                                                    savedEcuCommands.toArray(new EcuCommandEntity[savedEcuCommands.size()]));
                                        }
                                    }
                                })
                                .onErrorResumeNext(new Function<Throwable, SingleSource<Boolean>>() {
                                    // Placed after the deletion step, so errors from the send or
                                    // from that deletion arrive here. Only ApiException leads to
                                    // recovery; anything else is passed on and nothing further is
                                    // deleted.
                                    @Override
                                    public SingleSource<Boolean> apply(
                                            @io.reactivex.annotations.NonNull final Throwable throwable)
                                            throws Exception {

                                        if (!(throwable instanceof ApiException)) {
                                            // The error is passed on as it came, with the stored
                                            // commands still cached for the next sync.
                                            return Single.error(throwable);
                                        }

                                        Plop.w("Some ECU command messages are wrong, cleaning them...");

                                        // Same fallback as in sendEcuCommands: read the cache
                                        // again, resend each command alone, delete rejected ones,
                                        // remove every command read, then emit TRUE.
                                        final List<EcuCommandEntity> tried = new ArrayList<>();
                                        // This second read may differ from savedEcuCommands, as it
                                        // also picks up commands saved after the batch was built;
                                        // those are resent, and deleted, too.
                                        return cache.getEcuCommands().doOnSuccess(
                                                new Consumer<List<EcuCommandEntity>>() {
                                                    @Override
                                                    public void accept(
                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity>
                                                                    ecuCommandList) throws Exception {
                                                        Plop.v("Got %d ECU commands to send", ecuCommandList.size());
                                                        // tried gets the whole second read before flattening
                                                        // starts, so the final deletion covers every command
                                                        // resent here.
                                                        tried.addAll(ecuCommandList);
                                                    }
                                                }).flattenAsObservable(
                                                new Function<List<EcuCommandEntity>, Iterable<EcuCommandEntity>>() {
                                                    @Override
                                                    public Iterable<EcuCommandEntity> apply(
                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity>
                                                                    ecuCommandList) throws Exception {
                                                        // An empty second read sends nothing and the
                                                        // recovery still ends with TRUE.
                                                        return ecuCommandList;
                                                    }
                                                }).concatMap(
                                                new Function<EcuCommandEntity, ObservableSource<Boolean>>() {
                                                    @Override
                                                    public ObservableSource<Boolean> apply(
                                                            @io.reactivex.annotations.NonNull final EcuCommandEntity
                                                                    ecuCommand)
                                                            throws Exception {
                                                        EcuCommandJsonRequest request = new EcuCommandJsonRequest.Builder(
                                                                Arrays.asList(ecuCommand)).build();
                                                        // Each single send runs in turn; toObservable adapts
                                                        // the Single for concatMap.
                                                        return restApi.sendEcuCommands(request)
                                                                .toObservable()
                                                                .onErrorResumeNext(
                                                                        new Function<Throwable, ObservableSource<Boolean>>() {
                                                                            // As in sendEcuCommands, any error type lands here,
                                                                            // so a command whose own send fails for whatever
                                                                            // reason is deleted and TRUE keeps the pass going.
                                                                            @Override
                                                                            public ObservableSource<Boolean> apply(
                                                                                    @io.reactivex.annotations.NonNull final Throwable throwable)
                                                                                    throws Exception {
                                                                                Plop.w("Got Error for current ECU command: %s",
                                                                                        throwable.getLocalizedMessage());

                                                                                // This ECU command was rejected, delete it
                                                                                cache.deleteEcuCommands(ecuCommand);
                                                                                // Placeholder only; the map below ignores it.
                                                                                return Single.just(Boolean.TRUE)
                                                                                        .toObservable();
                                                                            }
                                                                        });
                                                    }
                                                }).toList()
                                                .doOnSuccess(
                                                        new Consumer<List<Boolean>>() {
                                                            // Runs once, after concatMap has finished every
                                                            // single send, because toList emits only on
                                                            // completion.
                                                            @Override
                                                            public void accept(
                                                                    @io.reactivex.annotations.NonNull final List<Boolean>
                                                                            results)
                                                                    throws Exception {
                                                                // Removes the commands of the per-command pass,
                                                                // whether each was accepted or deleted.
                                                                cache.deleteEcuCommands(tried.toArray(new EcuCommandEntity[tried.size()]));
                                                            }
                                                        })
                                                .map(new Function<List<Boolean>, Boolean>() {
                                                    // A finished recovery reports TRUE even when every
                                                    // single command was rejected; the individual
                                                    // results are not looked at.
                                                    @Override
                                                    public Boolean apply(@io.reactivex.annotations.NonNull final List<Boolean> results) throws Exception {
                                                        return Boolean.TRUE;
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * A one-shot read of the pending commands without any server call; what it holds after a sync
     * follows the deletion rules of the methods above.
     */
    @Override
    public final Single<List<EcuCommandEntity>>
    getSavedEcuCommands() {
        return cache.getEcuCommands();
    }

    /**
     * Builds the same pipeline as syncEcuCommands and subscribes to it at once, so the work starts
     * during the call and the caller gets neither a result nor the Disposable returned by
     * subscribe. No scheduler is set, so the work runs on whatever threads the cache and RestApi
     * sources use, which may be the calling thread.
     */
    @Override
    public final void syncEcuCommandsInBackground() {
        // The read starts only when subscribe is reached at the end of this statement.
        cache.getEcuCommands()
                .flatMap(new Function<List<EcuCommandEntity>, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> apply(
                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity> savedEcuCommands)
                            throws Exception {
                        // An empty cache ends the run with FALSE and no request, and the success
                        // callback below still fires.
                        if (savedEcuCommands.isEmpty()) {
                            return Single.just(Boolean.FALSE);
                        }

                        // From here the chain is identical to syncEcuCommands; only the end
                        // differs, since the result goes to the two callbacks instead of to a
                        // caller.
                        return Single.just(savedEcuCommands)
                                .map(new Function<List<EcuCommandEntity>, EcuCommandJsonRequest>() {
                                    @Override
                                    public EcuCommandJsonRequest apply(
                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity> ecuCommandList)
                                            throws Exception {
                                        return new EcuCommandJsonRequest.Builder(ecuCommandList)
                                                .build();
                                    }
                                })
                                .flatMap(new Function<EcuCommandJsonRequest, Single<Boolean>>() {
                                    @Override
                                    public Single<Boolean> apply(
                                            @io.reactivex.annotations.NonNull final EcuCommandJsonRequest request)
                                            throws Exception {
                                        // The batch reply; TRUE leads to deletion, FALSE keeps
                                        // every command for a later run.
                                        return restApi.sendEcuCommands(request);
                                    }
                                })
                                .doOnSuccess(new Consumer<Boolean>() {
                                    // Deletes the same snapshot that was sent, as in
                                    // syncEcuCommands.
                                    @Override
                                    public void accept(
                                            @io.reactivex.annotations.NonNull final Boolean response)
                                            throws Exception {
                                        if (response) {
                                            // Remove them from the local database once sent.
                                            cache.deleteEcuCommands(
                                                    savedEcuCommands.toArray(new EcuCommandEntity[savedEcuCommands.size()]));
                                        }
                                    }
                                })
                                .onErrorResumeNext(new Function<Throwable, SingleSource<Boolean>>() {
                                    @Override
                                    public SingleSource<Boolean> apply(
                                            @io.reactivex.annotations.NonNull final Throwable throwable)
                                            throws Exception {

                                        // Only ApiException triggers recovery; any other error
                                        // goes to the error callback at the end, with nothing
                                        // further deleted.
                                        if (!(throwable instanceof ApiException)) {
                                            return Single.error(throwable);
                                        }

                                        Plop.w("Some ECU command messages are wrong, cleaning them...");

                                        // As in the other two methods, tried is local to this
                                        // recovery and is filled before the first single send.
                                        final List<EcuCommandEntity> tried = new ArrayList<>();
                                        return cache.getEcuCommands().doOnSuccess(
                                                new Consumer<List<EcuCommandEntity>>() {
                                                    @Override
                                                    public void accept(
                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity>
                                                                    ecuCommandList) throws Exception {
                                                        Plop.v("Got %d ECU commands to send", ecuCommandList.size());
                                                        // Holds the full second read, which may include
                                                        // commands saved after the failed batch was built.
                                                        tried.addAll(ecuCommandList);
                                                    }
                                                }).flattenAsObservable(
                                                new Function<List<EcuCommandEntity>, Iterable<EcuCommandEntity>>() {
                                                    @Override
                                                    public Iterable<EcuCommandEntity> apply(
                                                            @io.reactivex.annotations.NonNull final List<EcuCommandEntity>
                                                                    ecuCommandList) throws Exception {
                                                        return ecuCommandList;
                                                    }
                                                }).concatMap(
                                                new Function<EcuCommandEntity, ObservableSource<Boolean>>() {
                                                    // One request per command, sent strictly one after
                                                    // another by concatMap.
                                                    @Override
                                                    public ObservableSource<Boolean> apply(
                                                            @io.reactivex.annotations.NonNull final EcuCommandEntity
                                                                    ecuCommand)
                                                            throws Exception {
                                                        EcuCommandJsonRequest request = new EcuCommandJsonRequest.Builder(
                                                                Arrays.asList(ecuCommand)).build();
                                                        return restApi.sendEcuCommands(request)
                                                                .toObservable()
                                                                .onErrorResumeNext(
                                                                        new Function<Throwable, ObservableSource<Boolean>>() {
                                                                            // Any error on a single send is logged, the command
                                                                            // is deleted and TRUE takes its place, so one bad
                                                                            // command cannot end the pass.
                                                                            @Override
                                                                            public ObservableSource<Boolean> apply(
                                                                                    @io.reactivex.annotations.NonNull final Throwable throwable)
                                                                                    throws Exception {
                                                                                Plop.w("Got Error for current ECU command: %s",
                                                                                        throwable.getLocalizedMessage());

                                                                                // This ECU command was rejected, delete it
                                                                                cache.deleteEcuCommands(ecuCommand);
                                                                                return Single.just(Boolean.TRUE)
                                                                                        .toObservable();
                                                                            }
                                                                        });
                                                    }
                                                }).toList()
                                                .doOnSuccess(
                                                        new Consumer<List<Boolean>>() {
                                                            @Override
                                                            public void accept(
                                                                    @io.reactivex.annotations.NonNull final List<Boolean>
                                                                            results)
                                                                    throws Exception {
                                                                // Removes the commands this pass read once every one
                                                                // has been tried individually.
                                                                cache.deleteEcuCommands(tried.toArray(new EcuCommandEntity[tried.size()]));
                                                            }
                                                        })
                                                .map(new Function<List<Boolean>, Boolean>() {
                                                    // TRUE whatever the single replies were, which
                                                    // routes a finished recovery to the success
                                                    // callback.
                                                    @Override
                                                    public Boolean apply(@io.reactivex.annotations.NonNull final List<Boolean> results) throws Exception {
                                                        return Boolean.TRUE;
                                                    }
                                                });
                                    }
                                });
                    }
                }).subscribe(
                new Consumer<Boolean>() {
                    // Called with TRUE or FALSE alike: an empty cache, a server FALSE and a
                    // completed recovery all log the same line, so the log does not tell whether
                    // anything was sent or deleted.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull final Boolean done)
                            throws Exception {
                        Plop.e("EcuCommandSynchronization Done. All EcuCommand from teh local database has been synchup with KeyCore server.");
                    }
                },
                new Consumer<Throwable>() {
                    // Reached by non-ApiException batch errors and by failures in the cache reads
                    // or in the recovery pass; the error is only logged, so the caller never
                    // learns of it.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull final Throwable error)
                            throws Exception {
                        Plop.e(error, "Error while Synchronizing EcuCommand. SyncUpEcuCommand Failed.");
                    }
                });
    }
}
