/*
 * Reports whether an update is needed and its data size.
 */
package com.velbevik.hais.mobile.data.model

data class DTOUpdateInformation(var needUpdate: Boolean = false,
                                var dataSize: Long = 0)
