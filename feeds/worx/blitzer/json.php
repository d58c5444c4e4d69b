{"list": [
  {"id": 7, "name": "Detmolder Straße", "city": "Bielefeld", "latitude": 52.005, "longitude": 8.56, "type": "blitzer"}
]}
