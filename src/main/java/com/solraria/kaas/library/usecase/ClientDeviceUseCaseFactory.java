/*
 * Supplies UpdateClientDevice instances to Dagger. Each get call draws a task executor and a
 * session from their providers, builds a new use case, and sets its client-device repository
 * through KaasClientDeviceInjector before handing it out. The static two-argument create builds
 * the use case directly and skips the repository step.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.UpdateClientDevice;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.request.KaasClientDeviceInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new UpdateClientDevice on every get.
 */
public final class ClientDeviceUseCaseFactory implements Factory<UpdateClientDevice> {
  /**
   * The three providers are stored once and read again on every get, so each returned object
   * receives whatever those providers hand out at that moment.
   */
  private Provider<TaskExecutor> taskExecutorProvider;
  private Provider<KaasSession> sessionProvider;
  private Provider<ClientDeviceRepository> clientDeviceRepositoryProvider;

  private ClientDeviceUseCaseFactory(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> sessionProvider,
    Provider<ClientDeviceRepository> clientDeviceRepositoryProvider) {
    this.taskExecutorProvider = taskExecutorProvider;
    this.sessionProvider = sessionProvider;
    this.clientDeviceRepositoryProvider = clientDeviceRepositoryProvider;
  }

  public static ClientDeviceUseCaseFactory create(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> sessionProvider,
    Provider<ClientDeviceRepository> clientDeviceRepositoryProvider) {
    return new ClientDeviceUseCaseFactory(
        taskExecutorProvider,
        sessionProvider,
        clientDeviceRepositoryProvider);
  }

  /**
   * Unlike get, this path never calls KaasClientDeviceInjector, so this factory sets no repository
   * on the returned object.
   */
  public static UpdateClientDevice create(TaskExecutor taskExecutor, KaasSession session) {
    return new UpdateClientDevice(taskExecutor, session);
  }

  @Override
  public UpdateClientDevice get() {
    final TaskExecutor taskExecutor = taskExecutorProvider.get();
    final KaasSession session = sessionProvider.get();
    final UpdateClientDevice updateClientDevice = new UpdateClientDevice(taskExecutor, session);

    // The repository is not a constructor argument, so it is set on the finished object after
    // construction and before return.
    KaasClientDeviceInjector.injectClientDeviceRepository(updateClientDevice, clientDeviceRepositoryProvider.get());

    return updateClientDevice;
  }
}
