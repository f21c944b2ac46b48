/*
 * Exposes RepositoriesModule.provideConversationRepository through the Factory interface; the two
 * final fields are set once in the constructor and read by get().
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.chat.repository.ConversationRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideConversationRepositoryFactory implements Factory<ConversationRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideConversationRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public ConversationRepository get() {  
    // Every call asks the backend provider for a value and gets a new ConversationRepository from
    // the module, so repeated get() calls on this factory return distinct objects; a null result
    // throws with the message below.
    return Preconditions.checkNotNull(
        module.provideConversationRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConversationRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    // A static alternative to the constructor that takes the same arguments and gives the same
    // result.
    return new RepositoriesModule_ProvideConversationRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideConversationRepository(TelmeTiaBackend)}.
   */
  public static ConversationRepository proxyProvideConversationRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    return instance.provideConversationRepository(telmeTiaBackend);
  }
}
