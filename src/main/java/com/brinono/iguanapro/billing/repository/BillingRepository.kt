/*
 * Wraps backend calls for billing and exposes their results as LiveData. A call for one page of
 * bill items and an invoice upload are both enqueued at once, and their callbacks post the outcome
 * later: a Resource for the items, or an InvoiceValidationErrors value for the upload. Paged
 * loading goes through DataSourceFactory, which builds BillingDataSource instances that share one
 * MediatorLiveData. The upload serializes InvoiceBackend to JSON and sends it with a multipart
 * file part.
 */
package com.brinono.iguanapro.billing.repository

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel
import com.brinono.iguanapro.exception.MobileError
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.network.GenericCallbackV2
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend
import com.brinono.iguanapro.viewmodels.SingleLiveEvent

import java.io.File
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class BillingRepository (private val backend: TelmeTiaBackend){

    /**
     * Returns the LiveData at once, before any response arrives. Loading is posted right after the
     * call is enqueued, and ItemsFromNetworkCallback later posts success or error into the same
     * object.
     */
    fun getItemsData(type: String): MutableLiveData<Resource<BillItemPage>> {
        var billItems = MutableLiveData<Resource<BillItemPage>>()

        backend.getAccount(type).enqueue(ItemsFromNetworkCallback(billItems))
        billItems.postValue(Resource.loading())

        return billItems
    }

    /**
     * Must run on the main thread because MediatorLiveData.addSource requires it. Each PagedList
     * emitted by the builder is wrapped as Resource.loading(list). The same mediator is also
     * handed to every data source the factory creates.
     */
    @MainThread
    fun getPagedData(type: String, pageSize: Int): LiveData<Resource<Any>> {

        val resourcePagedListLiveData = MediatorLiveData<Resource<Any>>();

        val dataSourceFactory = DataSourceFactory(type, resourcePagedListLiveData);

        // The initial load hint equals the page size, so with pageSize 20 the first load asks for
        // 20 items, as every later page does.
        val config = PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize)
                .setPageSize(pageSize)
                .build()

        val pagedListLiveData = LivePagedListBuilder(dataSourceFactory, config).build();

        resourcePagedListLiveData.addSource(pagedListLiveData) {
            resourcePagedListLiveData.setValue(Resource.loading(it))
        };

        return resourcePagedListLiveData;
    }

    /**
     * invoicePhotoFile must be non-null even when a stream is given, because the !! is evaluated
     * before createFilePart picks a branch. The returned event receives exactly one value from
     * UploadCallback.
     */
    fun sendInvoice(invoiceToBillData: InvoiceToBillData, inputStream: InputStream?): SingleLiveEvent<InvoiceDataToBillViewModel.InvoiceValidationErrors> {

        var requestBody = convertToJson(invoiceToBillData)
        val file = invoiceToBillData.invoicePhotoFile!!
        var filePart = createFilePart(file, inputStream)
        val resultLiveData = SingleLiveEvent<InvoiceDataToBillViewModel.InvoiceValidationErrors>()

        backend.uploadPicture(requestBody, filePart).enqueue(UploadCallback(resultLiveData))
        return resultLiveData
    }

    private fun convertToJson(invoice: InvoiceToBillData): JsonElement {
        val invoiceToBill = InvoiceBackend()

        // For example, letter "A", point of sale "0001" and number "123" give "A-0001-123".
        invoiceToBill.invoiceId = invoice.invoiceLetter + "-" + invoice.invoicePointOfSale + "-" + invoice.invoiceNumber
        // Dates become the .time value of toDate()'s result, and a null date stays null.
        invoiceToBill.invoiceDate = invoice.invoiceDate?.toDate()?.time
        invoiceToBill.invoiceDueDate = invoice.invoiceDueDate?.toDate()?.time
        invoiceToBill.totalAmountInCents = invoice.invoiceAmountInCents

        // The ids keep the order of toBillDetails.
        invoiceToBill.transactionIds = invoice.toBillDetails.map { it.id }.toList()
        val gson = Gson()
        // Gson omits null fields by default, so unset dates are left out of the JSON entirely. The
        // string is then parsed back into a JsonElement for uploadPicture.
        val invoiceJson = gson.toJson(invoiceToBill)
        return JsonParser().parse(invoiceJson)

    }

    // A given stream is copied to a cached temp file and sent as PDF; otherwise the file path is sent as an image
    private fun createFilePart(file: String, inputStream: InputStream?): MultipartBody.Part {
        var requestFile: RequestBody
        var filePart: MultipartBody.Part
        if (inputStream != null) {
            // The suffix has no dot, so the name is "prefix", random digits, then "pdf". That name
            // is sent as the part's filename.
            val tempFile = File.createTempFile("prefix", "pdf", TelmeTiaProApplication.getAppContext().cacheDir)
            // use closes both the temp file and the caller's stream, so the caller must not reuse
            // the stream afterwards.
            inputStream.use { input ->
                tempFile.outputStream().use { output ->
                    val buffer = ByteArray(4096)
                    // Copies in 4096-byte chunks until read returns -1. For example, 10,000 bytes
                    // are read as 4096, 4096 and 1808.
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                    output.flush()
                }
            }
            // The whole file is read into memory here, so the body no longer depends on the file
            // on disk.
            requestFile = RequestBody.create(MediaType.parse("application/pdf"), tempFile.readBytes())
            // Deleting does not affect the body, and tempFile.name still works after deletion.
            tempFile.delete()
            filePart = MultipartBody.Part.createFormData("invoiceFile", tempFile.name, requestFile)
        } else {
            val image = File(file)
            // OkHttp reads the file when the request is written, so the file must still exist
            // until the upload is sent.
            requestFile = RequestBody.create(MediaType.parse("image/*"), image)
            filePart = MultipartBody.Part.createFormData("invoiceFile", image.name, requestFile)

        }

        return filePart

    }

    inner class DataSourceFactory(private val type: String,
                                  private val resourcePagedListLiveData: MediatorLiveData<Resource<Any>>)
        : DataSource.Factory<Int, BillItem>() {

        /**
         * Paging calls create again after each invalidation. Every new source gets the same type,
         * backend and mediator.
         */
        override fun create(): BillingDataSource {
            return BillingDataSource(type, backend, resourcePagedListLiveData)
        }
    }

    private inner class ItemsFromNetworkCallback(val billItems: MutableLiveData<Resource<BillItemPage>>)
        : GenericCallbackV2<NetworkInnerResponse<BillItemPage>>() {

        override fun onError(call: Call<NetworkInnerResponse<BillItemPage>>?,
                             response: Response<NetworkInnerResponse<BillItemPage>>?,
                             errorCode: Int?,
                             errorMessage: String?) {

            // A disabled API is reported with the feature-coming-soon text, and every other error
            // code gets the generic error text.
            if (errorCode == MobileError.API_NOT_ENABLED.code) {
                billItems.postValue(Resource.error(TelmeTiaProApplication.getAppContext().getString(R.string.feature_coming_soon), null, uow))
            } else {
                billItems.postValue(Resource.error(TelmeTiaProApplication.getAppContext().getString(R.string.generic_error), null, uow))
            }

        }

        override fun onFailure(call: Call<NetworkInnerResponse<BillItemPage>>?, t: Throwable?) {
            billItems.postValue(Resource.error(TelmeTiaProApplication.getAppContext().getString(R.string.generic_error), null, uow))
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<BillItemPage>>?,
                               response: Response<NetworkInnerResponse<BillItemPage>>?) {

            // A response without a body is posted as an error, even though it arrived through
            // onSuccess.
            if (response?.body() != null) {
                val resource = Resource.success(response.body()!!.data)
                billItems.postValue(resource)
            } else {
                billItems.postValue(Resource.error(TelmeTiaProApplication.getAppContext().getString(R.string.generic_error), null, uow))
            }
        }
    }

    inner class UploadCallback(val resultLiveData: SingleLiveEvent<InvoiceDataToBillViewModel.InvoiceValidationErrors>) : GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {
        override fun onFailure(call: Call<NetworkInnerResponse<JsonObject>>, t: Throwable) {
            resultLiveData.postValue(InvoiceDataToBillViewModel.InvoiceValidationErrors.UPLOAD_FAILED)
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<JsonObject>>?,
                               response: Response<NetworkInnerResponse<JsonObject>>?) {
            // SUCCESS is posted without looking at the response body.
            resultLiveData.postValue(InvoiceDataToBillViewModel.InvoiceValidationErrors.SUCCESS)
        }

        override fun onError(call: Call<NetworkInnerResponse<JsonObject>>?,
                             response: Response<NetworkInnerResponse<JsonObject>>?,
                             errorCode: Int?,
                             errorMessage: String?) {
            val invoiceVerificationError: InvoiceDataToBillViewModel.InvoiceValidationErrors

            // This local shadows the errorCode parameter, so only the code in the response body is
            // used. If the body is missing or toInt throws, it stays -1 and maps to UPLOAD_FAILED.
            // For example, a body errorCode of "1604" gives INVALID_INVOICE_DATE.
            var errorCode = -1
            try {
                errorCode = response?.body()?.errorCode?.toInt() ?: -1

            } catch (ex: Exception) {
                LogHelper.debug(ex.localizedMessage)
                TelmeTiaProApplication.getInstance().logEntriesLog("Create invoice error code not received: ${ex.localizedMessage}")
            }
            invoiceVerificationError = when (errorCode) {
                USER_INVALID_TYPE -> InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_USER_TYPE
                INVOICE_WITH_INVALID_TX -> InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_TX
                INVALID_INVOICE_DATE -> InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_INVOICE_DATE
                INVALID_EXPIRATION_AND_INVOICE_DATE -> InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_EXPIRATION_AND_INVOICE_DATE
                else -> InvoiceDataToBillViewModel.InvoiceValidationErrors.UPLOAD_FAILED
            }

            resultLiveData.postValue(invoiceVerificationError)
        }
    }

    /**
     * Gson uses these property names as the JSON keys the backend receives.
     */
    class InvoiceBackend {
        var invoiceId: String? = null
        var invoiceDate: Long? = null
        var invoiceDueDate: Long? = null
        var totalAmountInCents: Int? = null
        var transactionIds: List<Int>? = null
    }

    companion object {
        const val COLLECTED = "COLLECTED"
        const val TO_COLLECT = "TO_COLLECT"
        const val RETAINED = "RETAINED"
        const val PENDING = "PENDING"
        const val TO_BILL = "TO_BILL"

        /**
         * Backend error codes that onError matches against the code in the response body. Any code
         * not listed here becomes UPLOAD_FAILED.
         */
        private const val USER_INVALID_TYPE = 502
        private const val INVOICE_WITH_INVALID_TX = 1603
        private const val INVALID_INVOICE_DATE = 1604
        private const val INVALID_EXPIRATION_AND_INVOICE_DATE = 1605
    }

}
