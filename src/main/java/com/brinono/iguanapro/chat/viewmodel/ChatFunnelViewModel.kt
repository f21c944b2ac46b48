/*
 * Gives a chat screen two things: the user's account info and the visit the user has selected.
 * Account info is loaded by the injected repository and comes back through that repository's live
 * data. The selected visit is read from stored user info and then looked up in the local database.
 */
package com.brinono.iguanapro.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.chat.repository.ConversationRepository
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UserAccount
import javax.inject.Inject

class ChatFunnelViewModel : ViewModel() {

    @Inject
    lateinit var conversationRepository: ConversationRepository

    init {
        // Injection runs in the constructor, so conversationRepository is set before any getter
        // runs; reading the lateinit field earlier would throw.
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    fun getUserAccountInfo(): MutableLiveData<Resource<UserAccount>> {
        // Every call starts a new load before returning the repository's userAccountInfo.
        conversationRepository.loadUserAccountInfo()
        return conversationRepository.userAccountInfo
    }

    fun getSelectedVisit(): CompanyVisit? {
        val userInfo = UserInfoDao.getInstance().get()
        val selectedVisitId = userInfo.selectedVisitId
        // An id of 0 or below counts as no selection and yields null without a database lookup.
        return if (selectedVisitId > 0) {
            TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(selectedVisitId)
        } else
            null
    }
}
