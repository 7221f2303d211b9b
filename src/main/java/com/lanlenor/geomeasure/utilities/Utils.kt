/*
 * Turns lists of map points into measurements and KML files, and holds small Android UI helpers
 * that the app's screens share. Area measurement projects each point onto a flat plane relative to
 * the first point and sums signed triangle areas. Distance measurement adds up the pairwise
 * geodesic segment lengths from Location.distanceBetween. Both return a "number#label" string in
 * the chosen unit. The KML builders write a header, a coordinate block and a footer into a file
 * under the public Downloads folder, and then either share it through a FileProvider content Uri
 * or open it in another app.
 */
package com.lanlenor.geomeasure.utilities

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.lanlenor.geomeasure.R
import com.lanlenor.geomeasure.bean.ShareBean
import com.lanlenor.geomeasure.database.DatabaseHelper
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlin.math.cos

/**
 * A Kotlin object, so every member is process-wide; the dialog reference it keeps is shared by
 * dialogMessage and hideMessageDialog across all callers.
 */
object Utils {

    /**
     * These three endpoint strings are lateinit but are assigned in the object's init block, so
     * they are set as soon as Utils is first touched.
     */
    lateinit var ApiKeyUrl: String
    lateinit var AdsUrl: String
    lateinit var ElevationUrl: String
    /**
     * Holds only the most recently created message dialog; each dialogMessage call replaces it, so
     * hideMessageDialog can dismiss just the latest one.
     */
    private var dialog: Dialog? = null

    /**
     * Runs once, when the object is first initialized.
     */
    init {
        ApiKeyUrl = "https://keys.example/api/mapapikeys.json"
        AdsUrl = "http://ads.example/apps/ads.json"
        ElevationUrl = "https://maps.googleapis.com/maps/api/elevation/json"
    }

    /**
     * Entry point for polygon area on Earth; it passes a spherical Earth radius in metres to the
     * sphere routine below.
     */
    fun calculateAreaOfGPSPolygonOnEarthInSquareMeters(
        locations: List<Location>
    ): Double {
        // Mean Earth radius in metres; with it, circumference / 360 is about 111,195 m per degree
        // of latitude.
        val RADIUS = 6371000.0
        return calculateAreaOfGPSPolygonOnSphereInSquareMeters(locations, RADIUS)
    }

    /**
     * Calculates the approximate area of a non self-intersecting polygon defined
     * by an array of locations. The formula used is A = (1/2) *
     * sum{i=1..n}(xi+1 - xi-1)*yi. All latitude and longitudes are transformed
     * to x and y using an equirectangular projection. This gives
     * accurate results for small polygons that do not cross the +180/-180
     * longitude line.

     * @param locations
     * *            the list of locations.
     * *
     * @param radius
     * *            the radius of the spherical body
     * *
     * @return the approximate area of the polygon on the surface of a sphere in
     * *         square meters
     */
    private fun calculateAreaOfGPSPolygonOnSphereInSquareMeters(
        locations: List<Location>, radius: Double
    ): Double {
        // With fewer than three vertices there is no enclosed area, so empty, one-point and
        // two-point lists all give 0.0.
        val size = locations.size
        if (size < 3) {
            return 0.0
        }
        // The segment helpers divide circumference by 360 to turn degree differences into metres.
        val diameter = radius * 2.0
        val circumference = diameter * Math.PI
        val listY = ArrayList<Double>()
        val listX = ArrayList<Double>()
        val listArea = ArrayList<Double>()
        // calculate segment x and y in degrees for each point
        val latitudeRef = locations[0].latitude
        val longitudeRef = locations[0].longitude
        // Index 0 is the reference point and becomes the origin (0,0), so it is left out of
        // listX/listY; those lists hold size - 1 projected points.
        for (i in 1 until size) {
            var latitude = locations[i].latitude
            var longitude = locations[i].longitude
            listY.add(calculateYSegment(latitudeRef, latitude, circumference))
            // The x offset is scaled by the cosine of this point's own latitude, because a degree
            // of longitude shrinks toward the poles.
            listX.add(calculateXSegment(longitudeRef, longitude, latitude, circumference))
        }
        // calculate areas for each triangle segment
        for (i in 1 until listX.size) {
            // Each pass forms a fan triangle from the origin to two consecutive projected points;
            // the closing edges to and from the origin add nothing because the origin is (0,0).
            // Example: projected points (100,0) and (0,100) give (0*0 - 100*100) / 2 = -5000, and
            // the absolute value makes that 5000 m².
            var x1 = listX[i - 1]
            var y1 = listY[i - 1]
            var x2 = listX[i]
            var y2 = listY[i]
            listArea.add(calculateAreaInSquareMeters(x1, x2, y1, y2))
        }
        // sum areas of all triangle segments
        var areasSum = 0.0
        // Summing the signed triangle areas gives the shoelace total; its sign depends on whether
        // the points run clockwise or counter-clockwise.
        for (areaValue in listArea)
            areasSum = areasSum + areaValue
        // get abolute value of area, it can't be negative
        return Math.abs(areasSum);
    }

    /**
     * Half the 2D cross product of two vectors from the origin, which is the signed area of the
     * triangle they span; counter-clockwise order gives a negative result here.
     */
    private fun calculateAreaInSquareMeters(
        x1: Double, x2: Double, y1: Double,
        y2: Double
    ): Double {
        return (y1 * x2 - x1 * y2) / 2.0
    }

    /**
     * Converts a longitude difference to metres east of the reference. For example, 0.001° at
     * latitude 60° is about 0.001 * 111195 * 0.5 ≈ 55.6 m.
     */
    private fun calculateXSegment(xRef: Double, x2: Double, y2: Double, circumference: Double): Double {
        return (x2 - xRef) * circumference * cos(Math.toRadians(y2)) / 360.0
    }

    /**
     * Converts a latitude difference to metres north of the reference; 0.001° is about 111.2 m.
     */
    private fun calculateYSegment(yRef: Double, y2: Double, circumference: Double): Double {
        return (y2 - yRef) * circumference / 360.0
    }

    @JvmStatic
    fun printLog(key: String, value: String) {}

    /**
     * This method create directory for save kml while sharing
     * @param context
     * *
     * @return
     */
    @JvmStatic
    fun createDirIfNotExists(context: Context): String {
        // Every export and launch method puts its KML in this one folder under the public
        // Downloads directory and calls this method to get the path.
        val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .absolutePath, "KMLConverter"
        )
        // Missing parent folders are created too; if the folder already exists, nothing changes.
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * Show Dialog On Success and Failure
     *
     * @param context
     * @param msg
     */
    fun dialogMessage(context: Context?, msg: String?) {
        // A null context throws here, as do a missing window or missing views, because of the !!
        // operators.
        dialog = Dialog(context!!)
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent)
        // The layout must contain txtMsgDialog and txtMsgDialogOk, or findViewById returns null
        // and the typed assignments below fail.
        dialog!!.setContentView(R.layout.dialog_message)
        val txtDialogMessage = dialog!!
                .findViewById<TextView>(R.id.txtMsgDialog)
        txtDialogMessage.text = msg
        val txtDialogOk = dialog!!.findViewById<TextView>(R.id.txtMsgDialogOk)
        // The fade-in animation starts, but the dialog is dismissed at once in the same click.
        txtDialogOk.setOnClickListener {
            val anim = AlphaAnimation(0.3f, 1.0f)
            anim.duration = 1000
            txtDialogOk.startAnimation(anim)
            dialog!!.dismiss()
        }
        // The dialog stays reachable through the dialog field, so hideMessageDialog can close it
        // later from elsewhere.
        dialog!!.show()
    }

    /**
     * Writes a single polygon as KML named after `name` and, if the name is not empty, opens the
     * share chooser for it. The file is still written when the name is empty.
     */
    @JvmStatic
    fun getAreaKMLFile(context: Context, array: ArrayList<LatLng>, name: String) {
        // The header ends inside the open <coordinates> element and the footer closes it, so the
        // coordinate lines must be written between the two.
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<Style id='BMPoly'>\n" +
                "<LineStyle>\n" +
                "<color>ffff0000</color>\n" +
                "<width>1.2</width>\n" +
                "</LineStyle>\n" +
                "<PolyStyle>\n" +
                "<color>ff00ff00</color>\n" +
                "<fill>1</fill>\n" +
                "</PolyStyle>\n" +
                "</Style>\n" +
                "<Placemark>\n" +
                "<styleUrl>#BMPoly</styleUrl>\n" +
                "<name>" + name + "</name>\n" +
                "<Polygon>\n" +
                "<outerBoundaryIs>\n" +
                "<LinearRing>\n" +
                "<coordinates>\n"
        val footer_data =
                "</coordinates>\n" +
                        "</LinearRing>\n" +
                        "</outerBoundaryIs>\n" +
                        "</Polygon>\n" +
                        "</Placemark>\n" +
                        "</Document>\n" +
                        "</kml>"
        val locationArray = arrayOfNulls<String>(array.size)
        for (j in array.indices) {
            // KML expects longitude before latitude; each point becomes one "lon,lat,0" line with
            // zero altitude.
            locationArray[j] = array[j].longitude.toString() + "," + array[j].latitude + ",0" + "\n"

        }
        try {
            createDirIfNotExists(context)
            // The file name is name + ".kml" in the export folder, and an existing file with that
            // name is overwritten.
            val file = File(createDirIfNotExists(context), "$name.kml")
            file.createNewFile()
            // FileWriter uses the platform default charset, while the header declares UTF-8.
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            for (coordinateLine in locationArray)
                myOutWriter.append(coordinateLine)
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            // Sharing happens only after the writer has been flushed and closed, so the receiving
            // app reads the complete file.
            if (name.length > 0) shareKML(context, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the polyline length as "value#label" for unit codes 0–7; an empty list, an unknown
     * code or any exception gives "".
     */
    @JvmStatic
    fun getAreaLineDistance(locations: ArrayList<LatLng>, unitType: Int): String {
        var length = 0f
        var value = ""
        try {
            // A single point passes this check but the loop body never runs, so the result is a
            // zero distance such as "0.00#Meters".
            if (locations.size > 0) {
                var distance = 0.0
                var measuredDistance = FloatArray(1)
                // distanceBetween writes the metre distance between two points into
                // measuredDistance[0]; the array is reused for every segment and summed in double
                // precision.
                for (i in 0 until locations.size - 1) {
                    Location.distanceBetween(
                            locations[i].latitude,
                            locations[i].longitude,
                            locations[i + 1].latitude,
                            locations[i + 1].longitude,
                            measuredDistance
                    )
                    distance = distance + measuredDistance[0]
                }
                // Most units divide this Float copy of the sum, while metres format the double sum
                // directly.
                length = distance.toFloat()
                when (unitType) {
                    0 -> {
                        // String.format uses the default locale, so the decimal separator may be a
                        // comma; callers must split on '#', not on a dot.
                        value = String.format("%.2f", length * 0.001f) + "#" + "Killometers"
                    } //Kilometer
                    1 -> {
                        value = String.format("%.2f", distance) + "#" + "Meters"
                    } //Meter
                    2 -> {
                        // Metres divided by 1609.344 gives miles; for example, 3218.688 m becomes
                        // "2.00#Miles".
                        value = String.format("%.2f", length.toDouble() / 1609.344) + "#" + "Miles"
                    } //Miles
                    3 -> {
                        value = String.format("%.2f", length / 0.9144) + "#" + "Yards"
                    } //Yards
                    4 -> {
                        value = String.format("%.2f", length / 0.3048) + "#" + "Feet"
                    } //Feets
                    5 -> {
                        value = String.format("%.2f", length / 0.0254) + "#" + "Inches"
                    } //Inches
                    6 -> {
                        value = String.format("%.2f", length * 0.001f) + "#" + "Killometers"
                    }
                    7 -> {
                        value = String.format("%.2f", length * 0.001f) + "#" + "Killometers"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }

    /**
     * Same summing as getAreaLineDistance, but with a different table of unit codes (0–10),
     * including small metric units and nautical miles.
     */
    @JvmStatic
    fun getLineDistance(locations: ArrayList<LatLng>, unitType: Int): String {
        var length = 0f
        var value = ""
        try {
            // The two distance methods map the same unit code to different units, so callers must
            // pass the code that matches the method they call.
            if (locations.size > 0) {
                var distance = 0.0
                var measuredDistance = FloatArray(1)
                for (i in 0 until locations.size - 1) {
                    Location.distanceBetween(
                            locations[i].latitude,
                            locations[i].longitude,
                            locations[i + 1].latitude,
                            locations[i + 1].longitude,
                            measuredDistance
                    )
                    distance = distance + measuredDistance[0]
                }
                length = distance.toFloat()
                when (unitType) {
                    0 -> {
                        value = String.format("%.2f", length * 0.001f) + "#" + "Killometers"
                    } //Kilometer
                    1 -> {
                        value = String.format("%.2f", distance) + "#" + "Meters"
                    } //Meter
                    2 -> {
                        // Centimetres are metres × 100; millimetres, micrometres and nanometres
                        // below scale the same Float sum by larger factors.
                        value = String.format("%.2f", length * 100) + "#" + "Centimeters"
                    } //Centimeter
                    3 -> {
                        value = String.format("%.2f", length / 0.001) + "#" + "Milimeters"
                    } //Millimeter
                    4 -> {
                        value = String.format("%.2f", length / 0.000001) + "#" + "Micrometers"
                    } //Micrometer
                    5 -> {
                        value = String.format("%.2f", length * 1000000000) + "#" + "Nanometers"
                    } //Nanometer
                    6 -> {
                        value = String.format("%.2f", length.toDouble() / 1609.344) + "#" + "Miles"
                    } //Miles
                    7 -> {
                        value = String.format("%.2f", length / 0.9144) + "#" + "Yards"
                    } //Yards
                    8 -> {
                        value = String.format("%.2f", length / 0.3048) + "#" + "Feet"
                    } //Feet
                    9 -> {
                        value = String.format("%.2f", length / 0.0254) + "#" + "Inches"
                    } //Inch
                    10 -> {
                        // A nautical mile is 1852 m, so 3704 m formats as "2.00#Nauticalmile".
                        value = String.format("%.2f", (length / 1852f)) + "#" + "Nauticalmile"
                    } //Nautical mile
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }

    /**
     * Writes a single polyline as a KML LineString; tessellate 1 asks viewers to drape the line
     * over the terrain.
     */
    @JvmStatic
    fun getLineKMLFile(context: Context, array: ArrayList<LatLng>, name: String) {
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<Style id='straightLineStyle'>\n" +
                "<LineStyle>\n" +
                "<color>ff0000ff</color>\n" +
                "<width>1.0</width>\n" +
                "</LineStyle>\n" +
                "</Style>\n" +
                "<Placemark>\n" +
                "<name>" + name + "</name>\n" +
                "<description>GeoMeasure</description>\n" +
                "<styleUrl>#straightLineStyle</styleUrl>\n" +
                "<LineString>\n" +
                "<tessellate>1</tessellate>\n" +
                "<coordinates>\n"
        val footer_data = "</coordinates>\n" +
                "</LineString>\n" +
                "</Placemark>\n" +
                "</Document>\n" +
                "</kml>\n"
        // Coordinates use the same "lon,lat,0" line format as the polygon export.
        val locationArray = arrayOfNulls<String>(array.size)
        for (j in array.indices) {
            locationArray[j] =
                    array[j].longitude.toString() + "," + array[j].latitude + ",0" + "\n"
        }
        try {
            // Unlike the polygon export, this does not call createNewFile first; FileWriter
            // creates or truncates the file itself.
            val file = File(createDirIfNotExists(context), "$name.kml")
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            for (coordinateLine in locationArray)
                myOutWriter.append(coordinateLine)
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            // The file is shared only when the name is non-empty, and always after it has been
            // closed.
            if (name.length > 0) shareKML(context, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Writes several saved polygons into one KML document, one Placemark per ShareBean, all
     * sharing the BMPoly style declared in the header.
     */
    @JvmStatic
    fun getMultipleAreaKMLFile(context: Context, array: ArrayList<ShareBean>, name: String) {
        // The header stops after the Style element; each Placemark is appended in the loop, and
        // the footer closes Document and kml.
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<name>" + name + "</name>" +
                "<Style id='BMPoly'>\n" +
                "<LineStyle>\n" +
                "<color>ffff0000</color>\n" +
                "<width>1.2</width>\n" +
                "</LineStyle>\n" +
                "<PolyStyle>\n" +
                "<color>ff00ff00</color>\n" +
                "<fill>1</fill>\n" +
                "</PolyStyle>\n" +
                "</Style>"
        val footer_data =
                "</Document>\n" +
                        "</kml>\n"
        try {
            createDirIfNotExists(context)
            val file = File(createDirIfNotExists(context), "$name.kml")
            file.createNewFile()
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            // An empty list still produces a valid document that has a style but no Placemark.
            for (i in array.indices) {
                myOutWriter.append("<Placemark>\n" +
                        "<styleUrl>#BMPoly</styleUrl>" +
                        "<name>" + array[i].fileName + "</name>\n" +
                        "<Polygon>\n" +
                        "<outerBoundaryIs>\n" +
                        "<LinearRing>\n" +
                        "<coordinates>")
                var value = array[i].points
                // points is read as comma-separated "lat lon" pairs; trailing empty pieces, as
                // left by a final comma, are dropped before parsing.
                var location_list = value.split(",").dropLastWhile { it.isEmpty() }
                for (j in location_list.indices) {
                    val point = location_list[j]
                    var latLong = point.split(" ")
                    val mlat = latLong[0].toDouble()
                    val mlon = latLong[1].toDouble()
                    // The stored order is swapped to KML's lon,lat, and pairs are space-separated
                    // within one coordinates element. For example, "12.5 77.1" becomes
                    // "77.1,12.5,0 ".
                    val latlong = "$mlon,$mlat,0 "
                    myOutWriter.append(latlong)
                }
                myOutWriter.append("</coordinates>\n" +
                        "</LinearRing>\n" +
                        "</outerBoundaryIs>\n" +
                        "</Polygon>\n" +
                        "</Placemark>")
            }
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            // The combined file is shared only when `name`, used as the document name and the file
            // name, is non-empty.
            if (name.length > 0) shareKML(context, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * LineString version of getMultipleAreaKMLFile; it parses ShareBean.points the same way and
     * writes one tessellated Placemark per bean.
     */
    @JvmStatic
    fun getMultipleLineKMLFile(context: Context, array: ArrayList<ShareBean>, name: String) {
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<name>" + name + "</name>" +
                "<Style id='straightLineStyle'>\n" +
                "<LineStyle>\n" +
                "<color>ff0000ff</color>\n" +
                "<width>1.0</width>\n" +
                "</LineStyle>\n" +
                "</Style>\n"
        val footer_data =
                "</Document>\n" +
                        "</kml>\n"
        try {
            createDirIfNotExists(context)
            val file = File(createDirIfNotExists(context), "$name.kml")
            file.createNewFile()
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            for (i in array.indices) {
                // Each Placemark points to the straightLineStyle declared once in the header.
                myOutWriter.append("<Placemark>\n" +
                        "<name>" + array[i].fileName + "</name>\n" +
                        "<description>GeoMeasure</description>\n" +
                        "<styleUrl>#straightLineStyle</styleUrl>\n" +
                        "<LineString>\n" +
                        "<tessellate>1</tessellate>\n" +
                        "<coordinates>\n")
                var value = array[i].points
                // Expects the same "lat lon,lat lon," layout as the polygon export.
                var location_list = value.split(",").dropLastWhile { it.isEmpty() }
                for (j in location_list.indices) {
                    val point = location_list[j]
                    var latLong = point.split(" ")
                    val mlat = latLong[0].toDouble()
                    val mlon = latLong[1].toDouble()
                    val latlong = "$mlon,$mlat,0 "
                    myOutWriter.append(latlong)
                }
                myOutWriter.append("</coordinates>\n" +
                        "</LineString>\n" +
                        "</Placemark>")
            }
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            if (name.length > 0) shareKML(context, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Dismisses only the dialog last created by dialogMessage, and only while it is still showing.
     */
    fun hideMessageDialog() {
        if (this.dialog?.isShowing == true)
            this.dialog?.dismiss()
    }

    /**
     * When this function handles state changes needed to hide the soft keyboard.
     * @param activity: Activity in which to hide keyword
     */
    fun hideSoftKeyboard(activity: Activity) {
        // isAcceptingText is true only while an editor is connected to the input method, so the
        // keyboard is hidden only when one may be visible.
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isAcceptingText) {
            // currentFocus is forced non-null here, so calling this while no view has focus
            // throws.
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Opens the given KML in the named app's ReadKmlActivity; if that activity cannot be resolved,
     * it sends the user to that package's store listing instead.
     */
    private fun launchKMLConverter(context: Context, kmlFile: File, packageName: String) {
        try {
            // getUriForFile needs a FileProvider registered under "<this app's package>.provider"
            // whose paths cover the export folder; otherwise it throws IllegalArgumentException,
            // which this catch does not handle.
            val kmlUri = FileProvider.getUriForFile(context, context.packageName + ".provider", kmlFile)
            val uri = Uri.fromFile(kmlFile)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // An explicit component is set, so no other viewer is offered; if that package or
            // activity is missing, startActivity throws ActivityNotFoundException.
            intent.component = ComponentName(packageName, "com.lanlenor.kmlconverter.activity.ReadKmlActivity")
            intent.putExtra(Intent.EXTRA_STREAM, kmlUri)
            // The data is the content Uri, and FLAG_GRANT_READ_URI_PERMISSION lets the receiving
            // app read it.
            intent.setDataAndType(kmlUri, "application/vnd.google-earth.kml+xml")
            context.startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            // The fallback startActivity is not guarded, so it throws if no app can handle the
            // store page.
            val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            context.startActivity(storeIntent)
        }

    }

    /**
     * Builds the same single-polygon KML as getAreaKMLFile, then opens it directly in the app
     * named by packageName instead of a share chooser.
     */
    @JvmStatic
    fun launchNewActivityForArea(context: Context, packageName: String, name: String, array: ArrayList<LatLng>) {
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<Style id='BMPoly'>\n" +
                "<LineStyle>\n" +
                "<color>ffff0000</color>\n" +
                "<width>1.2</width>\n" +
                "</LineStyle>\n" +
                "<PolyStyle>\n" +
                "<color>ff00ff00</color>\n" +
                "<fill>1</fill>\n" +
                "</PolyStyle>\n" +
                "</Style>\n" +
                "<Placemark>\n" +
                "<styleUrl>#BMPoly</styleUrl>\n" +
                "<name>" + name + "</name>\n" +
                "<Polygon>\n" +
                "<outerBoundaryIs>\n" +
                "<LinearRing>\n" +
                "<coordinates>\n"
        val footer_data =
                "</coordinates>\n" +
                        "</LinearRing>\n" +
                        "</outerBoundaryIs>\n" +
                        "</Polygon>\n" +
                        "</Placemark>\n" +
                        "</Document>\n" +
                        "</kml>"
        val locationArray = arrayOfNulls<String>(array.size)
        for (j in array.indices) {
            locationArray[j] = array[j].longitude.toString() + "," + array[j].latitude + ",0" + "\n"
        }
        try {
            val file = File(createDirIfNotExists(context), "$name.kml")
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            for (coordinateLine in locationArray)
                myOutWriter.append(coordinateLine)
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            // With an empty name, the file is still written but no app is launched.
            if (name.length > 0) launchKMLConverter(context, file, packageName)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the single-polyline KML and opens it in the app named by packageName through
     * launchKMLConverter.
     */
    @JvmStatic
    fun launchNewActivityForDistance(context: Context, packageName: String, name: String, array: ArrayList<LatLng>) {
        val header_data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "<Document>\n" +
                "<Style id='straightLineStyle'>\n" +
                "<LineStyle>\n" +
                "<color>ff0000ff</color>\n" +
                "<width>1.0</width>\n" +
                "</LineStyle>\n" +
                "</Style>\n" +
                "<Placemark>\n" +
                "<name>" + name + "</name>\n" +
                "<description>GeoMeasure</description>\n" +
                "<styleUrl>#straightLineStyle</styleUrl>\n" +
                "<LineString>\n" +
                "<tessellate>1</tessellate>\n" +
                "<coordinates>\n"

        val footer_data = "</coordinates>\n" +
                "</LineString>\n" +
                "</Placemark>\n" +
                "</Document>\n" +
                "</kml>\n"
        val locationArray = arrayOfNulls<String>(array.size)
        for (j in array.indices) {
            locationArray[j] = array[j].longitude.toString() + "," + array[j].latitude + ",0" + "\n"
        }
        try {
            createDirIfNotExists(context)
            val sd = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/GeoMeasure")
            if (!sd.exists()) sd.mkdirs()
            var dest = File(sd, "fileName" + ".jpeg")
            val myOutWriter0 = FileWriter(dest)
            myOutWriter0.append(footer_data)
            myOutWriter0.flush()
            myOutWriter0.close()
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
            // The KML goes to the shared Downloads export folder under name + ".kml" and
            // overwrites any earlier export with that name.
            val file = File(createDirIfNotExists(context), "$name.kml")
            val myOutWriter = FileWriter(file)
            myOutWriter.append(header_data)
            for (coordinateLine in locationArray)
                myOutWriter.append(coordinateLine)
            myOutWriter.append(footer_data)
            myOutWriter.flush()
            myOutWriter.close()
            if (name.length > 0) launchKMLConverter(context, file, packageName)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the polygon area as "value#label" plus a superscript "square" mark, for unit codes
     * 0–7; an empty list gives "".
     */
    @JvmStatic
    fun measureArea(context: Context, locations: ArrayList<LatLng>, unitType: Int): String {
        var area = 0f
        var value = ""
        try {

            if (locations.size > 0) {
                val poly = ArrayList<Location>()
                val latLons = StringBuilder()
                for (i in 0 until locations.size) {
                    // Location("") only carries coordinates for the area routine; the provider
                    // name is not used there.
                    val location = Location("")
                    location.latitude = locations[i].latitude
                    location.longitude = locations[i].longitude
                    poly.add(location)
                    latLons.append(locations[i].latitude.toString() + " , " + locations[i].longitude + " / ")
                }
                // The spherical projection needs at least three points; with fewer, every unit
                // formats as "0.00".
                val areaMeters = calculateAreaOfGPSPolygonOnEarthInSquareMeters(poly)
                area = areaMeters.toFloat()
                // Most units divide the Float copy, while square metres format the double result;
                // an unknown code leaves only the superscript mark after the check below.
                when (unitType) {
                    0 -> {
                        value = String.format("%.2f", area / 1000000) + "#Killometers"
                    } // Square Kilometer
                    1 -> {
                        value = String.format("%.2f", areaMeters) + "#Meters"
                    } // Square Meter
                    2 -> {
                        value = String.format("%.2f", area / (1609.344 * 1609.344)) + "#Miles"
                    } // Square Miles
                    3 -> {
                        value = String.format("%.2f", area / (0.9144 * 0.9144)) + "#Yards"
                    } // Square Yards
                    4 -> {
                        value = String.format("%.2f", area * 10.764) + "#Feets"
                    } // Square Feet
                    5 -> {
                        value = String.format("%.2f", area / (0.0254 * 0.0254)) + "#Inches"
                    } // Square Inch
                    6 -> {
                        // 10,000 m² is one hectare; for example, 20234.28 m² gives "2.02#Hectors".
                        value = String.format("%.2f", area / 10000) + "#Hectors"
                    } // Square Hector
                    7 -> {
                        // For example, the same 20234.28 m² gives 20234.28 / 4046.85642 ≈ 5.00
                        // acres.
                        value = String.format("%.2f", MetersToAcre(area)) + "#Acres"
                    } // Square Acres
                }
                // The superscript mark is added only once, and only when the value does not
                // already contain it.
                var unit = context.getString(R.string.superscript_sq)
                if (!value.contains(unit)) {
                    value += context.getString(R.string.superscript_sq)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }

    /**
     * Square metres divided by the square metres in one acre; the result is narrowed back to
     * Float.
     */
    fun MetersToAcre(meter: Float): Float {
        return (meter / 4046.85642).toFloat()
    }

    /**
     * Only a name equal to one in the list is reported as not unique.
     */
    @JvmStatic
    fun saveUniqueData(names: List<String>, name: String): Boolean {
        var isUnique = true
        // The loop always scans the whole list without stopping early; an empty list returns true,
        // and the comparison is case-sensitive.
        for (i in names.indices) {
            if (names[i] == name)
                isUnique = false
        }
        return isUnique
    }


    /**
     * Opens a chooser to share a text invitation whose subject, body and chooser title come from
     * string resources.
     */
    @JvmStatic
    fun openShareDialog(context: Context) {
        val subject = context.getResources().getString(
                R.string.shareapp_subject)
        val body = context.getResources().getString(R.string.shareapp_msg)
        val share_title = context.getResources().getString(
                R.string.invite_frdz)
        try {
            val i = Intent(Intent.ACTION_SEND)
            i.setType("image/jpeg")
            i.putExtra(Intent.EXTRA_SUBJECT, subject)
            i.putExtra(Intent.EXTRA_TEXT, body)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Any failure to start the chooser is caught here and goes no further.
            context.startActivity(Intent.createChooser(i, share_title))
        } catch (e: Exception) {
            val msg = e.message
            if (msg != null) {
                msg.contains("webview")
            }
        }

    }

    /**
     * Opens the url in whatever app handles it (SettingsActivity's social icons).
     */
    @JvmStatic
    fun openUrlFromIntent(context: Context, url: String) {
        // Nothing is caught here, so a url that no installed app can handle throws
        // ActivityNotFoundException to the caller.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    // Set default group for 1st usage of App.
    @JvmStatic
    fun setDefaultGroup(mContext: Context) {
        try {

            // Seeds the group table on first use: when no groups exist, a "No Group" entry is
            // created for both Area and Distance.
            val ref = DatabaseHelper(mContext)
            val c = ref.allGroup
            // Once any group exists, later calls insert nothing, so the method can be called on
            // every launch.
            if (c.count == 0) {
                ref.saveGroup("No Group", "Area")
                ref.saveGroup("No Group", "Distance")
            }
            c?.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Function For Share KML
    fun shareKML(context: Context, kmlFile: File) {
        val subject = context.resources.getString(R.string.shareapp_subject)
        val body = context.resources.getString(R.string.shareapp_msg)
        val share_title = context.resources.getString(R.string.invite_frdz)

        // Same FileProvider authority as launchKMLConverter, so the same provider paths must cover
        // the export folder.
        val kmlUri = FileProvider.getUriForFile(context, context.packageName + ".provider", kmlFile)
        val uri = Uri.fromFile(kmlFile)
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, kmlUri)
        // A file:// Uri leaving the app throws FileUriExposedException from API 24, so the data
        // is the content Uri too.
        intent.setDataAndType(kmlUri, "application/vnd.google-earth.kml+xml")
        // Without the read grant, the app the user picks could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser lets the user pick any app that accepts the KML MIME type; if none can,
        // startActivity throws, since nothing here catches it.
        context.startActivity(Intent.createChooser(intent, "Open File"))
    }
}
