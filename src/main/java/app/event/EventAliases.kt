package app.event

// One signal posted under one name and subscribed under another: each alias names the class its subscribers take.
typealias PayCancelEvent = CancelPayEvent
typealias OrderRefreshEvent = UpdateOrderEvent
typealias RefreshOrderEvent = UpdateOrderEvent
typealias BindMobileEvent = UpdateUserInfoEvent
typealias PhoneBoundEvent = BindMobileEvent
typealias PayPwdSetEvent = SetPayPwdEvent
typealias PayPasswordSetEvent = SetPayPwdEvent
typealias PayPwdFinishEvent = SetPayPwdEvent
typealias LoginPasswordSetEvent = LoginPwdSetEvent
typealias PwdEvent = PasswordEvent
typealias MainTabEvent = IntValueEvent
typealias UserInfoUpdateEvent = UpdateUserInfoEvent
typealias AuthUpdateEvent = UpdateAuthEvent
typealias CouponGiveEvent = CouponUpdateEvent
typealias RefreshCartEvent = CartRefreshEvent
