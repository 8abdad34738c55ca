// Stand-in for Umeng share's platform names.
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN }
