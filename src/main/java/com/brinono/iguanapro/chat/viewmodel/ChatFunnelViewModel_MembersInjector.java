/*
 * Injects a ConversationRepository into an existing ChatFunnelViewModel by field assignment. The
 * Provider is stored once, and each injectMembers call asks it for an instance, so the view model
 * cannot rely on that field until injection has run.
 */
package com.brinono.iguanapro.chat.viewmodel;

import com.brinono.iguanapro.chat.repository.ConversationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFunnelViewModel_MembersInjector implements MembersInjector<ChatFunnelViewModel> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  public ChatFunnelViewModel_MembersInjector(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
  }

  public static MembersInjector<ChatFunnelViewModel> create(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    return new ChatFunnelViewModel_MembersInjector(conversationRepositoryProvider);
  }

  @Override
  public void injectMembers(ChatFunnelViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any value the view model set itself, for example in its constructor.
    instance.conversationRepository = conversationRepositoryProvider.get();
  }
}
