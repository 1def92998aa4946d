/*
 * Binds placement 9 to the shared WelcomeViewAd behaviour.
 */
package com.jalnoren.plugin.adbase.welcomerightbottom

import com.jalnoren.plugin.adbase.welcomeactivity.WelcomeViewAd

object WelcomeRightBottomAd : WelcomeViewAd(9)
