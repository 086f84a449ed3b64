package app.drone.control;

// Marker for the service that hosts the command server
public interface ServiceHost {
}
