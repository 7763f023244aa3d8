/*
 * Carries an optional MapData between navigation destinations in a Bundle under the key map.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.zenberel.components.runwaymap.core.model.MapData
import java.io.Serializable
import kotlin.jvm.JvmStatic

public data class MapFragmentArgs(
  public val map: MapData? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("map", this.map as Serializable?)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): MapFragmentArgs {
      // Setting the fragment's class loader lets the Bundle resolve the serialized MapData class.
      bundle.setClassLoader(MapFragmentArgs::class.java.classLoader)
      val __map : MapData?
      if (bundle.containsKey("map")) {
        // A stored null and a missing key both give a null map.
        __map = bundle.get("map") as MapData?
      } else {
        __map = null
      }
      return MapFragmentArgs(__map)
    }
  }
}
