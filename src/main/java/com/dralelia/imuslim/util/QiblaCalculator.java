/*
 * Computes the compass bearing from one point on Earth to another, here toward the Kaaba.
 * Coordinates become Earth-centred Cartesian vectors using an ellipsoid-derived radius. The target
 * is then re-expressed in a frame centred on the origin's meridian and latitude, and the angle
 * between its local east and north components gives the bearing in degrees clockwise from north.
 */
package com.dralelia.imuslim.util;

/**
 * 计算地球上2个坐标点的方位，作为罗盘计算
 *
 */
public class QiblaCalculator {

    /**
     * 坐标
     *
     */
    public static class LatLng {

        /**
         * 纬度
         */
        public double latitude;

        /**
         * 经度
         */
        public double longitude;

        /**
         * 海拔高度
         */
        public double altitude;
    }

    /**
     * 三维向量
     *
     */
    class Vector3D {

        /**
         * x向量
         */
        public double x;

        /**
         * y向量
         */
        public double y;

        /**
         * z向量
         */
        public double z;

        /**
         * 地球表面与球心的直线距离
         */
        public double distance;
    }

    /**
     * 地心半径计算
     *
     * @param lat 纬度（弧度）
     * @return 地球半径
     */
    private double getEarthRadius(double lat) {

        double an = 0;

        double bn = 0;

        double ad = 0;

        double bd = 0;

        double cosLat = Math.cos(lat);

        double sinLat = Math.sin(lat);

        double equatorialEarthRadius = 6378137.0;

        double polarEarthRadius = 6356752.3;

        an = (equatorialEarthRadius * equatorialEarthRadius * cosLat);

        bn = (polarEarthRadius * polarEarthRadius * sinLat);

        ad = (equatorialEarthRadius * cosLat);

        bd = (polarEarthRadius * sinLat);

        // Geocentric radius of the ellipsoid at this latitude: at 0 rad it reduces to the
        // equatorial 6378137 m, and at the pole to the polar 6356752.3 m.
        return Math.sqrt((an * an + bn * bn) / (ad * ad + bd * bd));
    }

    /**
     * 获取当前位置的qibla值
     * @param lat 当前纬度
     * @param lng 当前经度
     * @return int 位置的qibla值
     */
    public static int getQiblaAngle(double lat, double lng) {
        LatLng location = new LatLng();
        location.latitude = lat;
        location.longitude = lng;
        LatLng kaaba = new LatLng();
        kaaba.latitude = 21.422525;
        kaaba.longitude = 39.826121;
        QiblaCalculator calculator = new QiblaCalculator();
        double angle = calculator.calculateBearing(location, kaaba);
        // Math.ceil rounds any fraction up, so 292.1 degrees becomes 293, and a bearing above 359
        // becomes 360.
        return (int) Math.ceil(angle);
    }

    /**
     * 把坐标转化为点向量
     * <p>
     *
     * @param point - 坐标点
     */
    private Vector3D toEcefVector(LatLng point) {

        Vector3D result = new Vector3D();

        double latRad = point.latitude * Math.PI / 180;

        double lngRad = point.longitude * Math.PI / 180;

        // Altitude is added to the surface radius; LatLng's altitude defaults to 0.
        double r = point.altitude + getEarthRadius(latRad);

        // x points to longitude 0 on the equator, y to 90 degrees east, and z to the north pole.
        double x = Math.cos(lngRad) * Math.cos(latRad) * r;

        double y = Math.sin(lngRad) * Math.cos(latRad) * r;

        double z = Math.sin(latRad) * r;

        result.x = x;

        result.y = y;

        result.z = z;

        result.distance = r;

        return result;
    }

    /**
     * 转换为以原点为基准的坐标
     *
     * @param source - source坐标
     * @param origin - 原点坐标
     * @param desiredDistance - 目标半径
     * @param currentDistance - 原始半径
     */
    private Vector3D toLocalVector(LatLng source, LatLng origin, double desiredDistance, double currentDistance) {

        LatLng rebased = new LatLng();

        rebased.latitude = source.latitude;

        rebased.longitude = source.longitude - origin.longitude;

        rebased.altitude = source.altitude;

        Vector3D result = toEcefVector(rebased);

        // The scale factor is desiredDistance over this radius; in calculateBearing's call both
        // come from the same latitude and altitude, so the factor is 1.
        result.x *= desiredDistance / result.distance;

        result.y *= desiredDistance / result.distance;

        result.z *= desiredDistance / result.distance;

        result.distance = desiredDistance;

        // Rotating about the y axis by minus the origin latitude puts the origin on the x axis, so
        // afterwards y is local east and z is local north.
        double translatedLatRad = -origin.latitude * Math.PI / 180;

        double x = result.x * Math.cos(translatedLatRad) - result.z
                * Math.sin(translatedLatRad);

        double y = result.y;

        double z = result.x * Math.sin(translatedLatRad) + result.z
                * Math.cos(translatedLatRad);

        Vector3D rotated = new Vector3D();

        rotated.x = x;

        rotated.y = y;

        rotated.z = z;

        return rotated;
    }

    /**
     * 计算地球上任意2个坐标点的方向
     * <p>
     *
     * @param o - 原点坐标
     * @param p - 终点坐标
     */
    public double calculateBearing(LatLng o, LatLng p) {
        Vector3D originVec = toEcefVector(o);
        Vector3D pointVec = toEcefVector(p);
        Vector3D translatedPointVec = toLocalVector(p, o, pointVec.distance, originVec.distance);
        // theta is measured from east toward north: a target due north has theta 90 and bearing 0,
        // due east gives 90, and due south gives 180.
        double theta = Math.atan2(translatedPointVec.z, translatedPointVec.y);
        double bearing = 90 - theta * 180 / Math.PI;
        // theta lies in (-180, 180], so 90 - theta lies in [-90, 270); adding 360 moves due west
        // from -90 to 270.
        if (bearing < 0) {
            bearing += 360;
        }
        if (bearing > 360) {
            bearing -= 360;
        }
        return bearing;
    }
}
