package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new ClientDeviceUseCase on every get.
 */
public final class ClientDeviceUseCaseFactory implements Factory<ClientDeviceUseCase> {
  private Provider<TaskExecutor> taskExecutorProvider;
  private Provider<KaasSession> sessionProvider;
  private Provider<ClientDeviceRepository> clientDeviceRepositoryProvider;

  /**
   * Builds the use case without the repository injection that get performs.
   */
  public static ClientDeviceUseCase create(TaskExecutor taskExecutor, KaasSession session) {
    return new ClientDeviceUseCase(taskExecutor, session);
  }

  @Override
  public ClientDeviceUseCase get() {
    final TaskExecutor taskExecutor = taskExecutorProvider.get();
    final KaasSession session = sessionProvider.get();
    final ClientDeviceUseCase kaas = new ClientDeviceUseCase(taskExecutor, session);

    // The repository is set by member injection after construction, so it is not available inside
    // the constructor.
    ClientDeviceUseCaseInjector.injectClientDeviceRepository(kaas, clientDeviceRepositoryProvider.get());

    return kaas;
  }
}
