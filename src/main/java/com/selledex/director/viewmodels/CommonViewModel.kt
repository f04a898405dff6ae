package com.selledex.director.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// State shared by MainActivity and its fragments: the registered device info that starts network acceleration.
class CommonViewModel : ViewModel() {
    val liveData = MutableLiveData<String>()
}
