package app.base.page

/**
 * Held by ZoomOrgRecordFragment; nothing is read from it.
 */
class PageHelper
