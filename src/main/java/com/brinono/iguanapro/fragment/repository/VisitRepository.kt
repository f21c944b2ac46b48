/*
 * Reads and writes visits and queues attachments; every method delegates straight to the local
 * SQLite helper.
 */
package com.brinono.iguanapro.fragment.repository

import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.MobileAttachment
import com.brinono.iguanapro.service.TelmeTiaBackend

class VisitRepository(private val backend: TelmeTiaBackend,
                      private val database: TelmeTiaProSQLiteHelper) {

    fun getCompanyVisit(visitId: Long): CompanyVisit? {
        return database.getCompanyVisitById(visitId)
    }

    /**
     * A null visit is passed through unchanged to the database helper.
     */
    fun updateCompanyVisit(companyVisit: CompanyVisit?) {
        database.addOrUpdateCompanyVisit(companyVisit)
    }

    fun addAttachment(attachment: MobileAttachment) {
        database.addAttachment(attachment)
    }
}
