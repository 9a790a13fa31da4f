package com.xh.makecenter.bean

/**
 * One page of messages; content is nullable, so check before iterating.
 */
data class ErrorMessageBean(
    val content: List<ErrorMessageContent>?,  //内容
    val first: Boolean,//是否第一页
    val hasNext: Boolean,//是否还有下一页
    val last: Boolean,//是否最后一页
    val number: Int,//本页第几页
    val numberOfElements: Int,//本页共多少条
    val size: Int,//本页最大条目
    val totalElements: Long,//共多少条数
    val totalPages: Long//一共多少页
)
