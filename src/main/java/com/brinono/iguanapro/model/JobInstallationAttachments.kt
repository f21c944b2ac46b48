/*
 * Groups a job installation's attachments into public and private lists, both initially empty.
 */
package com.brinono.iguanapro.model

class JobInstallationAttachments {
    var publicAttachments = ArrayList<JobAttachment>()
    var privateAttachments = ArrayList<JobAttachment>()
}
