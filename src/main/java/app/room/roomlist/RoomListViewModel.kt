package app.room.roomlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.flow.Flow

class RoomListViewModel : ViewModel() {
    /**
     * Filled by RoomListInitLoader on first load; lives as long as this view model.
     */
    var pagingFlow: Flow<PagingData<RoomInfo>>? = null

    init {
        // The live data is created but not kept
        MutableLiveData<Any>()
    }
}
